package com.velvonex.core.parse.project;

import android.content.Context;

import com.velvonex.base.exception.VelvonexRuntimeException;

/**
 * Creates the Project subclass InitManager names (CustomProject or JuHeProject) and runs its
 * package-private initProject(), which picks up the channel ChannelManager created.
 */
public final class ProjectFactory {

    private ProjectFactory() {
    }

    public static Project create(Context context, String className) {
        Project project;
        try {
            project = (Project) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new VelvonexRuntimeException("can not create project " + className + ": " + e);
        }
        project.initProject();
        return project;
    }
}
