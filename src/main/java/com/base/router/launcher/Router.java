/*
 * Finds routes and provider services in the generated tables of com.base.router.routes. init
 * lists that package's classes where they are loaded from, as the tables are generated into it,
 * and loads the root tables (group -> group table) and provider tables (interface name ->
 * provider). A group table is loaded when a path of its group is first looked up, and a provider
 * is created and given the context once. A route whose table or class is not in the app is
 * logged as lost and yields null.
 */
package com.base.router.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.Postcard;
import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IProvider;
import com.base.router.facade.template.IProviderGroup;
import com.base.router.facade.template.IRouteGroup;
import com.base.router.facade.template.IRouteRoot;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Router {
    public static final String TAG = "Router";
    public static final String ROUTES_PACKAGE = "com.base.router.routes";
    public static final String GROUP_TABLE = ROUTES_PACKAGE + ".Router$$Group$$";

    private static Router instance;

    private Context context;
    private boolean loaded;
    /** group -> its group table, from the root tables or a group table found in the package. */
    final Map<String, RouteMeta> groupsIndex = new HashMap<>();
    /** full path -> route, filled from each group table as it is loaded. */
    final Map<String, RouteMeta> routes = new HashMap<>();
    final Map<String, RouteMeta> providersIndex = new HashMap<>();
    final Map<Class<?>, IProvider> providers = new HashMap<>();

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    /**
     * Keeps the newest application context; the tables are read on the first call only.
     */
    public static void init(Context context) {
        Router router = getInstance();
        synchronized (router) {
            Context app = context.getApplicationContext();
            router.context = app != null ? app : context;
            if (!router.loaded) {
                router.loadTables();
                router.loaded = true;
            }
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        RouteMeta meta = providersIndex.get(service.getName());
        if (meta == null) {
            return lost(service.getName(), "no provider is registered for it");
        }
        try {
            Class<?> cls = meta.loadClass();
            IProvider provider = providers.get(cls);
            if (provider == null) {
                provider = (IProvider) cls.getDeclaredConstructor().newInstance();
                provider.init(context);
                providers.put(cls, provider);
            }
            return (T) provider;
        } catch (Throwable e) {
            return lost(service.getName(), "provider " + meta.className + " failed: " + e);
        }
    }

    /**
     * Starts the activity of the postcard's route, from the given context or else from the
     * application context (then in a new task). Returns null.
     */
    public synchronized Object navigation(Context context, Postcard postcard) {
        String path = postcard.getPath();
        RouteMeta meta = routes.get(path);
        if (meta == null) {
            String reason = loadGroup(groupOf(path));
            meta = routes.get(path);
            if (meta == null) {
                return lost(path, reason != null ? reason : "its group table does not hold it");
            }
        }
        if (meta.type != RouteType.ACTIVITY) {
            return lost(path, "a " + meta.type + " route can't be started");
        }
        Context from = context != null ? context : this.context;
        try {
            Intent intent = new Intent(from, meta.loadClass());
            intent.putExtras(postcard.getExtras());
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        } catch (ClassNotFoundException e) {
            return lost(path, meta.className + " is not in the app");
        } catch (Throwable e) {
            return lost(path, e.toString());
        }
        return null;
    }

    private static <T> T lost(String route, String reason) {
        Log.w(TAG, "Lost route " + route + ": " + reason);
        return null;
    }

    private static String groupOf(String path) {
        int end = path == null || !path.startsWith("/") ? -1 : path.indexOf('/', 1);
        return end > 1 ? path.substring(1, end) : null;
    }

    /**
     * Moves the group's routes into routes; returns why it could not, or null.
     */
    private String loadGroup(String group) {
        RouteMeta table = groupsIndex.get(group);
        if (table == null) {
            return "no route table names group " + group;
        }
        try {
            ((IRouteGroup) table.loadClass().getDeclaredConstructor().newInstance()).loadInto(routes);
            groupsIndex.remove(group);
            return null;
        } catch (Throwable e) {
            return "group table " + table.className + " is not in the app";
        }
    }

    private void loadTables() {
        ClassLoader loader = Router.class.getClassLoader();
        Map<String, RouteMeta> groupTables = new HashMap<>();
        for (String name : findTableClasses(loader)) {
            try {
                Class<?> cls = Class.forName(name, true, loader);
                if (IRouteRoot.class.isAssignableFrom(cls)) {
                    ((IRouteRoot) cls.getDeclaredConstructor().newInstance()).loadInto(groupsIndex);
                } else if (IProviderGroup.class.isAssignableFrom(cls)) {
                    ((IProviderGroup) cls.getDeclaredConstructor().newInstance()).loadInto(providersIndex);
                } else if (IRouteGroup.class.isAssignableFrom(cls) && name.startsWith(GROUP_TABLE)) {
                    String group = name.substring(GROUP_TABLE.length());
                    groupTables.put(group, RouteMeta.build(loader, RouteType.UNKNOWN, name, null, null, null, -1, Integer.MIN_VALUE));
                }
            } catch (Throwable e) {
                Log.e(TAG, "Route table " + name + " could not be loaded", e);
            }
        }
        // A group table that no root table names is still found under its own group.
        for (Map.Entry<String, RouteMeta> entry : groupTables.entrySet()) {
            if (!groupsIndex.containsKey(entry.getKey())) {
                groupsIndex.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The classes of the routes package in every directory or jar that the loader reads it from.
     */
    private static Set<String> findTableClasses(ClassLoader loader) {
        Set<String> names = new LinkedHashSet<>();
        String dir = ROUTES_PACKAGE.replace('.', '/') + "/";
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.toURI()).list();
                    for (int i = 0; files != null && i < files.length; i++) {
                        addTable(names, files[i]);
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(dir) && entry.indexOf('/', dir.length()) < 0) {
                            addTable(names, entry.substring(dir.length()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "The route tables could not be listed", e);
        }
        return names;
    }

    private static void addTable(Set<String> names, String file) {
        if (file.endsWith(".class")) {
            names.add(ROUTES_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
        }
    }
}
