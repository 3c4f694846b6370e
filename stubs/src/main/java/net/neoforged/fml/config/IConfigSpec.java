// Stand-in of FML's IConfigSpec for the host (see README); not the real code.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Fixes missing or invalid entries of the file's config in place; returns how many were changed. */
    int correct(CommentedConfig config);

    /** Makes the spec's values read from this (corrected) config. */
    void acceptConfig(CommentedConfig config);
}
