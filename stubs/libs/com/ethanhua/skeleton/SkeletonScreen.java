// Stand-in for the unserved com.ethanhua.skeleton library: a placeholder shown while a list loads.
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
