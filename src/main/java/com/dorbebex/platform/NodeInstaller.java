/*
 * Builds a registry of INode objects from an XML asset. parseConfig turns plugin tags into manager
 * class names and parameter tags into a name-to-text map. init then creates each manager by
 * reflection and hands it a registrar. The registrar files every node under each interface it
 * implements, and flag interfaces decide whether a new node replaces, joins or must be the only
 * entry of that list. Nodes that come through the channel registrar are also remembered, so
 * loadNodes can tell callers which entries came from the channel.
 */
package com.dorbebex.platform;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.dorbebex.common.parser.GenericParser;
import com.dorbebex.platform.node.INode;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;
import com.dorbebex.platform.node.flag.IAfterNode;
import com.dorbebex.platform.node.flag.IBeforeNode;
import com.dorbebex.platform.node.flag.IMultipleNode;
import com.dorbebex.platform.node.flag.IReplaceNode;
import com.dorbebex.platform.node.flag.ISingletonNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class NodeInstaller {

    /**
     * Opened from the app's assets by init; parseConfig closes the stream.
     */
    private static final String CONFIG_FILE_NAME = "honor_config.xml";
    private static final String nodeManagerNameModel = "com.dorbebex.platform.plugin.%s.NodeManager";
    /**
     * Created eagerly, so every caller of getInstaller shares the same maps and lists.
     */
    private static NodeInstaller installer = new NodeInstaller();
    /**
     * Parameter name to tag text, filled by parseConfig and handed to HpConfig.init.
     */
    private HashMap<String, String> configs;
    private ArrayList<INode> channelNodes;
    /**
     * Interface to the nodes filed under it, in the order that addNode(Class, INode) arranges.
     */
    private HashMap<Class<?>, ArrayList<INode>> allNodes;
    /**
     * Stays null unless the config has a plugin tag whose name is channel, and then no channel
     * manager is built.
     */
    private String channelManagerName;
    private ArrayList<String> pluginManagerNames;

    //渠道注册是对渠道分发器注册方法的一次包装
    private INodeRegister channelRegister = new INodeRegister() {
        @Override
        public void registerNode(INode instance) {
            // The priority defaults to 0.
            registerNode(instance, 0);
        }

        @Override
        public void registerNode(INode instance, int priority) {
            if (instance == null) {
                throw new RuntimeException("node can't be null");
            }
            // The node is recorded before it is filed, so isChannelNode reports true for it.
            channelNodes.add(instance);
            pluginRegister.registerNode(instance, priority);
        }
    };
    private INodeRegister pluginRegister = new INodeRegister() {
        @Override
        public void registerNode(INode instance) {
            // The priority defaults to 0.
            registerNode(instance, 0);
        }

        @Override
        public void registerNode(INode instance, int priority) {
            if (instance == null) {
                throw new RuntimeException("node can't be null");
            }
            addNode(instance);
        }
    };

    private NodeInstaller() {
        pluginManagerNames = new ArrayList<>();
        configs = new HashMap<>();
        channelNodes = new ArrayList<>();
        allNodes = new HashMap<>();
    }

    public static NodeInstaller getInstaller() {
        return installer;
    }

    public boolean isChannelNode(INode access) {
        return channelNodes.contains(access);
    }

    private void clear() {
        allNodes.clear();
        channelNodes.clear();
        pluginManagerNames.clear();
        configs.clear();
        channelManagerName = null;
    }

    public void init(Context context, HpConfig hpConfig) {
        // Without this reset, a second init would hit the duplicate-name and single-channel errors
        // from the previous run's values.
        clear();
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(CONFIG_FILE_NAME);
            parseConfig(context, inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs before any manager is created, so the parameters are in place before nodes are
        // registered.
        hpConfig.init(configs);
        // The channel manager runs first, so its nodes come before plugin nodes in multiple-node
        // lists, except where an IBeforeNode later goes to the front.
        INodeManager channelManager = (INodeManager) newInstance(channelManagerName);
        if (channelManager != null) {
            channelManager.initNode(channelRegister);
        }
        // Plugin managers run in the order their tags appear in the file.
        for (String pluginManagerName : pluginManagerNames) {
            INodeManager pluginManager = (INodeManager) newInstance(pluginManagerName);
            if (pluginManager != null) {
                pluginManager.initNode(pluginRegister);
            }
        }
    }

    /**
     * Uses the no-argument constructor and returns null when no class is named, or it is missing
     * or cannot be built; callers skip null.
     */
    private Object newInstance(String clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            Class<?> c = Class.forName(clazz);
            try {
                return c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addNode(Class<?> cls, INode access) {

        // The list is stored even when the node ends up not being added, for example when the
        // interface carries none of the three flags.
        ArrayList<INode> nodes = allNodes.get(cls);
        if (nodes == null) {
            nodes = new ArrayList<>();
            allNodes.put(cls, nodes);
        }
        // Flags are found among the interface's own super-interfaces, so an interface that extends
        // IMultipleNode counts as multiple.
        ArrayList<Class<?>> parents = new ArrayList<>();
        getAllImplementations(cls, parents);
        boolean isReplaceNode = parents.contains(IReplaceNode.class);
        boolean isMultipleNode = parents.contains(IMultipleNode.class);
        boolean isSingletonNode = parents.contains(ISingletonNode.class);
        if (isReplaceNode && isMultipleNode) {
            throw new RuntimeException(cls + " can't  implement  IReplaceNode and IMultipleNode at the same time");
        }
        // The list holds at most one node, and the last registration wins: registering A and then
        // B leaves [B].
        if (isReplaceNode) {
            if (nodes.size() == 0) {
                nodes.add(access);
            } else {
                nodes.set(0, access);
            }
        } else if (isMultipleNode) {
            // Before and after are checked on the node's class, not on the interface it is filed
            // under.
            boolean containsAfterNode = access instanceof IAfterNode;
            boolean containsBeforeNode = access instanceof IBeforeNode;
            if (containsAfterNode && containsBeforeNode) {
                throw new RuntimeException(cls + " can't  implement  IBeforeNode and IAfterNode at the same time");
            }
            if (containsBeforeNode) {
                // If A, then B (an IBeforeNode), then C are registered, the list becomes [A], then
                // [B, A], then [B, A, C].
                nodes.add(0, access);
            } else {
                nodes.add(access);
            }
        } else if (isSingletonNode) {
            // A second node for a singleton interface fails the whole init with an exception.
            if (nodes.size() != 0) {
                throw new RuntimeException(cls + " can be  implemented  only one");
            }
            nodes.add(access);
        }
    }

    public boolean isMultipleNode(INode access) {
        return access instanceof IMultipleNode;
    }

    /**
     * The node is filed once under each interface it implements, its superclasses' included.
     */
    private void addNode(INode access) {
        ArrayList<Class<?>> interfaces = new ArrayList<>();
        // getInterfaces lists only the interfaces a class declares directly, so each superclass is
        // walked as well.
        for (Class<?> c = access.getClass(); c != null; c = c.getSuperclass()) {
            getAllImplementations(c, interfaces);
        }
        for (Class<?> cls : interfaces) {
            addNode(cls, access);
        }
    }

    /**
     * Depth-first walk that adds each interface before its own super-interfaces and keeps the
     * first-seen order.
     */
    private void getAllImplementations(Class<?> cls, ArrayList<Class<?>> result) {
        Class<?>[] interfaces = cls.getInterfaces();
        for (Class<?> anInterface : interfaces) {
            // Skipping repeats means an interface reached by two paths is filed under only once.
            if (!result.contains(anInterface)) {
                result.add(anInterface);
            }
            getAllImplementations(anInterface, result);
        }
    }

    private void parseConfig(Context context, InputStream in) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    // This is null when the tag has no name attribute.
                    String attrName = parser.getAttributeValue(null, "name");
                    // For example, a plugin tag with text x becomes
                    // com.dorbebex.platform.plugin.x.NodeManager; its name attribute decides whether
                    // it is a plugin or the single channel.
                    if (nodeName.equals("plugin")) {

                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the following next() moves past the element.
                        String text = parser.nextText();
                        String pluginName = String.format(nodeManagerNameModel, text);
                        // A plugin tag whose name is neither plugin nor channel is ignored,
                        // although its text is still read.
                        if ("plugin".equals(attrName)) {
                            if (pluginManagerNames.contains(pluginName)) {
                                throw new RuntimeException("honor_config.xml:plugin tag  text value are same");
                            }
                            pluginManagerNames.add(pluginName);
                        }
                        if ("channel".equals(attrName)) {
                            if (channelManagerName != null) {
                                throw new RuntimeException("honor_config.xml:channel tag  must be only one");
                            }
                            channelManagerName = pluginName;
                        }
                    }
                    if (nodeName.equals("parameter")) {
                        String text = parser.nextText();
                        // A parameter without a name attribute is stored under a null key, and a
                        // second such parameter throws as a duplicate.
                        if (configs.containsKey(attrName)) {
                            throw new RuntimeException("honor_config.xml config  parameter tag  attr name must be not same");
                        }
                        configs.put(attrName, text);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A malformed file is only logged, and whatever was parsed before the error is kept.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> loadNodes(Class<T> cls) {
        // An unknown type gets a fresh empty list, while a known type gets the stored list itself,
        // so a caller that changes it changes the registry.
        if (allNodes.get(cls) == null) {
            return new ArrayList<>();
        }
        return (ArrayList<T>) allNodes.get(cls);

    }

    @SuppressWarnings("unchecked")
    public <T extends INode> void loadNodes(IteratorListener<T> iteratorListener) {
        // The node type is taken from the listener's class through GenericParser instead of being
        // passed in.
        Class<T> cls = (Class<T>) GenericParser.getClassGeneric(iteratorListener.getClass());
        ArrayList<T> nodes = loadNodes(cls);
        if (nodes != null) {
            for (T node : nodes) {
                // Each node also comes with whether it was registered through the channel
                // registrar.
                iteratorListener.iterator(node, isChannelNode(node));
            }
        }
    }

    /**
     * Subclass this with a concrete node type so that loadNodes(IteratorListener) can find which
     * nodes to visit.
     */
    public abstract static class IteratorListener<T extends INode> {
        public abstract void iterator(T access, boolean isChannelNode);

    }
}
