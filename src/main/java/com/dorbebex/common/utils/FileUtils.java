/*
 * Reads and writes whole text files and deletes files or directory trees. Reads return null on a
 * missing file or any error, and writes report success as a boolean. Deletion renames the target
 * first and then removes the renamed copy, recursing into subdirectories.
 */
package com.dorbebex.common.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {



    public static String readFile(String filePath){
        StringBuilder builder = readFile(filePath, false);
        return builder == null ? null : builder.toString();
    }

    /**
     * When update is true, the file's modification time is set to now before reading; a missing
     * file gives null.
     */
    public static StringBuilder readFile(String filePath, boolean update){
        try{
            File file = new File(filePath);
            if (file.exists()){
                if(update){
                    file.setLastModified(System.currentTimeMillis());
                }
                return readFile(new FileInputStream(file));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static StringBuilder readFile(InputStream inputStream){
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder("");
        try{
            // Uses the platform default charset, and every line, the last included, gets a
            // trailing "\n", so "a\nb" without a final newline comes back as "a\nb\n".
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String temp;
            while ((temp = reader.readLine()) != null){
                sb.append(temp + "\n");
            }
            reader.close();
            inputStream.close();
            return sb;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null){
                try{
                    reader.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean writeFile(String filePath, String msg, boolean isAppend){
        FileWriter pw = null;
        try{
            File desFile = new File(filePath);
            File file = desFile.getParentFile();
            // Missing parent directories are created so that FileWriter can open the path.
            if (!file.exists()){
                file.mkdirs();
            }
            pw = new FileWriter(filePath, isAppend);
            pw.write(msg);
            pw.close();
            return true;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (pw != null){
                try{
                    pw.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean deleteFile(String path){
        // An empty or null path counts as already deleted.
        if(TextUtils.isEmpty(path)){
            return true;
        }
        File file = new File(path);
        // The new name is the absolute path with the current time in milliseconds appended to it.
        File desFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(desFile);
        // When the renamed path does not exist, for example because the original was missing, the
        // method returns true.
        if (desFile.exists()){
            if(desFile.isFile()){
                return desFile.delete();
            } else if (desFile.isDirectory()){
                // Files are deleted directly and subdirectories through a recursive call that
                // renames each before clearing it; the directory itself is deleted last, once its
                // entries are gone.
                for(File f : desFile.listFiles()){
                    if (f.isFile()){
                        f.delete();
                    } else if (f.isDirectory()){
                        deleteFile(f.getAbsolutePath());
                    }
                }
                return desFile.delete();
            } else {
                return false;
            }
        }
        return true;
    }
}
