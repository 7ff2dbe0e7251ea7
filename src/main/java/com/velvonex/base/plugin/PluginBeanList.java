package com.velvonex.base.plugin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins listed in the /app/init config ("plugins"), stored by class with
 * SharedPreferencesHelper.saveObject and loaded by PluginManager.
 */
public class PluginBeanList {
    @SerializedName("plugins")
    private List<PluginBean> plugins = new ArrayList<>();

    public List<PluginBean> getPlugins() {
        return plugins;
    }

    public static class PluginBean {
        /** "<kind>_<type>": the part after the first "_" is the plugin's event type. */
        @SerializedName("plugin_name")
        private String pluginName;
        /** The fully qualified BasePlugin subclass to load. */
        @SerializedName("class_name")
        private String className;

        public String getPluginName() {
            return pluginName;
        }

        public String getClassName() {
            return className;
        }

        @Override
        public String toString() {
            return "PluginBean{pluginName='" + pluginName + "', className='" + className + "'}";
        }
    }
}
