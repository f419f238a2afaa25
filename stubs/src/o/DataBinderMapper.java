// Stand-in for androidx.databinding.DataBinderMapper (androidx.databinding:databinding-runtime), which
// Maven Central does not serve: the mapper of the data-binding layouts, with its dependencies.
package o;

import java.util.Collections;
import java.util.List;

/** A module's mapper of data-binding layouts; getDependencies() names the mappers of the modules it uses. */
public abstract class DataBinderMapper {
    public List<DataBinderMapper> getDependencies() {
        return Collections.emptyList();
    }
}
