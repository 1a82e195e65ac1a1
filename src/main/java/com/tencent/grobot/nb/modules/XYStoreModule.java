/*
 * Lets Hippy JavaScript save and load message records through NBDataTabel, keyed by account and
 * group. Each record is a timestamp and value pair. loadMsg, save and delete use the group
 * "default", and the other methods take the group explicitly. Each method creates the table object on first use
 * if it is still null.
 */
package com.tencent.grobot.nb.modules;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.nb.db.NBDataTabel;
import com.tencent.grobot.nb.model.NBStoreModel;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.ArrayList;
import java.util.List;

@HippyNativeModule(name = "XYStoreModule")
public class XYStoreModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "XYStoreModule";
    /**
     * Created lazily by whichever method runs first, then reused by this module instance.
     */
    NBDataTabel nbDataTabel;
    public XYStoreModule(HippyEngineContext context) {
        super(context);
        TLog.e("XYStoreModule", "Enter");
    }

    @HippyMethod(name = "loadMsg")
    public void loadMsg(int cnt , long timeStamp  , Promise promise) {
        loadMsgWithGroup(cnt, "default", timeStamp, promise);
    }

    @HippyMethod(name = "loadMsgWithGroup")
    public void loadMsgWithGroup(int cnt ,String groupId,  long timeStamp  , Promise promise) {
        TLog.e("XYStoreModule", "loadMsg : timestamp = " + timeStamp);
        if(nbDataTabel == null)
            nbDataTabel = new NBDataTabel();
        // Records are stored under the key built by getStoreKey, for example account 42 with group
        // default gives "42_default".
        ArrayList<NBStoreModel> storeModels = nbDataTabel.getDataFromDB(getStoreKey(groupId), timeStamp, cnt);
        // Rows arrive oldest first and are resolved as an array of {timestamp, value} maps. An
        // empty result is rejected with code "1".
        if(storeModels != null && storeModels.size() > 0){
            HippyArray hippyArray = new HippyArray();
            for(NBStoreModel storeModel : storeModels){
                HippyMap hippyMap = new HippyMap();
                hippyMap.pushLong("timestamp", storeModel.timestamp);
                hippyMap.pushString("value", storeModel.value);
                hippyArray.pushMap(hippyMap);
            }

            promise.resolve(hippyArray);
        } else {
            rejectEmpty(promise);
        }

    }

    @HippyMethod(name = "save")
    public void save(HippyArray keyData, Promise promise) {
        saveWithGroup(keyData, "default", promise);
    }

    @HippyMethod(name = "saveWithGroup")
    public void saveWithGroup(HippyArray keyData, String groupId,  Promise promise) {
        TLog.e("XYStoreModule", "save : size = " + (keyData == null ? 0 : keyData.size()));
        if(nbDataTabel == null)
            nbDataTabel = new NBDataTabel();

        if(keyData == null || keyData.size() == 0) {
            rejectEmpty(promise);
            return;
        }

        List<NBStoreModel> storeModels = new ArrayList<>();
        for(int i = 0 ; i < keyData.size(); i ++){
            HippyMap map =  keyData.getMap(i);
            if(map == null){
                continue;
            }
            NBStoreModel storeModel = new NBStoreModel();
            // Adding the index gives entries in one batch distinct, rising timestamps: three maps
            // stamped 1000 become 1000, 1001 and 1002, so timestamp-ordered reads keep the batch
            // order. The index also counts any null maps that were skipped.
            storeModel.timestamp = map.getLong("timestamp") + i;
            storeModel.value = map.getString("value");
            storeModels.add(storeModel);
        }

        if(storeModels.size() > 0){
            nbDataTabel.saveDataToDB(getStoreKey(groupId), storeModels);
        }
        promise.resolve(null);
    }

    /** Rejects with code 1: nothing to load, or nothing to save. */
    private static void rejectEmpty(Promise promise) {
        HippyMap mapping = new HippyMap();
        mapping.pushString("code", "1");
        promise.reject(mapping);
    }

    public String getStoreKey(String groupId){
        StringBuilder storeKey = new StringBuilder();

        storeKey.append(GRobotApplication.getInstance().getAccountId());
        storeKey.append("_");
        storeKey.append(groupId);

        return storeKey.toString();
    }

    @HippyMethod(name = "delete")
    public void delete( long timeStamp,  Promise promise) {
        TLog.e("XYStoreModule", "delete ");
        if(nbDataTabel == null)
            nbDataTabel = new NBDataTabel();
        // Rows are saved under the store key, so delete filters on the same key of group default.
        nbDataTabel.deleteData(getStoreKey("default"), timeStamp);
        promise.resolve(null);
    }
}
