package com.calnevel.oktopos.buildtools;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Since Kotlin 1.8 AndroidComponentRegistrar reports the plugin as removed before it registers anything. This
 * registrar takes its place (META-INF/services) and registers the synthetic view accessors directly, so the
 * app's kotlinx.android.synthetic imports compile. Relocated together with the plugin.
 */
public final class SyntheticViewsRegistrar implements ComponentRegistrar {
  @Override
  public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
    boolean experimental = "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
    AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, experimental, project);
  }

  @Override
  public boolean getSupportsK2() {
    return false;
  }
}
