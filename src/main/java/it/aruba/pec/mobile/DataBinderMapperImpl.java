package it.aruba.pec.mobile;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import o.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so this mapper maps no layouts of its own.
   */
  private static final SparseIntArray ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> getDependencies() {
    // All binding lookups go to the base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
