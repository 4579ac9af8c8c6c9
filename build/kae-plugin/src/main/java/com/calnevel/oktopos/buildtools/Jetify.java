/*
 * Command-line step that runs Jetifier over one AAR. It builds a processor from Jetifier's default
 * configuration, then transforms a single mapping from the input file to the output file.
 */
package com.calnevel.oktopos.buildtools;

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Collections;

/** Jetify IN.aar OUT.aar: rewrites android.support.* to androidx.* with Jetifier's default mapping. */
public final class Jetify {
  /**
   * args[0] is read and args[1] is written. With fewer than two arguments the call throws before
   * any transform runs.
   */
  public static void main(String[] args) {
    Processor processor = Processor.Companion.createProcessor4(
        ConfigParser.INSTANCE.loadDefaultConfig(),
        false /* reversedMode */, false /* rewritingSupportLib */, true /* useFallbackIfTypeIsMissing */,
        false /* allowAmbiguousPackages */, true /* stripSignatures */, null /* dataBindingVersion */,
        TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    // Because unmodified libraries are copied too, the output file is written even when nothing in
    // the input needed rewriting.
    processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))),
        true /* copyUnmodifiedLibsAlso */, false /* skipLibsWithAndroidXReferences */);
  }
}
