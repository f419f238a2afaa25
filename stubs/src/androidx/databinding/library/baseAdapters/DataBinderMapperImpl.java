// Stand-in for the mapper of androidx.databinding:databinding-adapters, which Maven Central does not
// serve: the base adapters bind no layouts of their own.
package androidx.databinding.library.baseAdapters;

import o.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
