package net.qualeren.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已加载插件的Context, ContainerActivity从中查找插件Activity的类
 */
public class ContextRegistry {
    public static final List<AddonContext> contexts = new CopyOnWriteArrayList<AddonContext>();
}
