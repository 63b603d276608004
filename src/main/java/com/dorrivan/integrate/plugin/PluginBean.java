/*
 * Holds one plugin's entry: PluginManager instantiates className and hands maps to the plugin's
 * onInit as its configs.
 */
package com.dorrivan.integrate.plugin;

import java.util.Map;

/**
 * One plugin of assets/dyb_plugin.xml.
 */
public class PluginBean {
    /**
     * Like applicationName, this is read only by toString, as neither field has a getter.
     */
    private String name;
    private String applicationName;
    private String className;
    private Map<String, String> maps;

    public void setName(String name) {
        this.name = name;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Must be the fully qualified name of a class with a public no-argument constructor, because
     * PluginManager loads it by reflection.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, String> getMaps() {
        return maps;
    }

    public void setMaps(Map<String, String> maps) {
        this.maps = maps;
    }

    @Override
    public String toString() {
        return "PluginBean{name=" + name + ", applicationName=" + applicationName + ", className=" + className
                + ", configs=" + maps + "}";
    }
}
