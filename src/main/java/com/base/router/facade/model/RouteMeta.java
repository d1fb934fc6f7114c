/*
 * One entry of a generated route table: its type, the name of the class it stands for, its path
 * and group, and the loader that holds the class. The class is named only by a string, so it is
 * looked up when the route is used, not when the table is loaded.
 */
package com.base.router.facade.model;

import com.base.annotation.enums.RouteType;

import java.util.Map;

public class RouteMeta {
    public RouteType type;
    public String className;
    public String path;
    public String group;
    public Map<String, Integer> paramsType;
    public int priority;
    public int extra;
    public ClassLoader classLoader;

    public static RouteMeta build(ClassLoader classLoader, RouteType type, String className, String path,
                                  String group, Map<String, Integer> paramsType, int priority, int extra) {
        RouteMeta meta = new RouteMeta();
        meta.classLoader = classLoader;
        meta.type = type;
        meta.className = className;
        meta.path = path;
        meta.group = group;
        meta.paramsType = paramsType;
        meta.priority = priority;
        meta.extra = extra;
        return meta;
    }

    /**
     * Throws ClassNotFoundException when the named class is not in the app.
     */
    public Class<?> loadClass() throws ClassNotFoundException {
        return Class.forName(className, true, classLoader != null ? classLoader : RouteMeta.class.getClassLoader());
    }
}
