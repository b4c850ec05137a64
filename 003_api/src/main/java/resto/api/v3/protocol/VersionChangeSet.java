/*
 * Pairs a version string with a set of change names and prints them in a short form.
 */
package resto.api.v3.protocol;

import com.google.common.base.MoreObjects;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import resto.db.ConstructorWithoutArgs;
import resto.db.DataClass;
import resto.utils.collect.CollectionsUtil;

@DataClass
public class VersionChangeSet {
    @NotNull
    private String version;
    @NotNull
    private Set<String> changeSet;

    @SuppressWarnings("unused")
    @ConstructorWithoutArgs
    protected VersionChangeSet() {
    }

    public VersionChangeSet(@NotNull String version, @NotNull Set<String> changeSet) {
        this.version = version;
        // The set is kept as passed in, not copied, so later changes by the caller show through
        // getChangeSet.
        this.changeSet = changeSet;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @NotNull
    public Set<String> getChangeSet() {
        return changeSet;
    }

    @Override
    public String toString() {
        // Prints what CollectionsUtil.tryGetSize gives for the set instead of its elements.
        return MoreObjects.toStringHelper(this)
                          .add("version", version)
                          .add("changeSet", CollectionsUtil.tryGetSize(changeSet))
                          .toString();
    }
}
