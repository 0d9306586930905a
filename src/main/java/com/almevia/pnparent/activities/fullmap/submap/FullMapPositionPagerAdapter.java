/*
 * Feeds a ViewPager with one page per entry of the owning FullMapPositionFragment's childRecords
 * list. Each page is a FullMapPositionChildHelperFragment that receives its child's id as the
 * "CHILD_ID" argument. The framework calls getItem only when it needs a new fragment, and then
 * calls instantiateItem, which records each fragment it returns by position. destroyItem drops
 * that record, so getCachedFragment answers only for pages the pager currently holds. The page
 * count and ids are read live from childRecords.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.almevia.pnshared.database.PairedDevice;

public class FullMapPositionPagerAdapter extends FragmentStatePagerAdapter {
  /**
   * Holds only pages between instantiateItem and destroyItem; get returns null for any other
   * position.
   */
  private final SparseArray<FullMapPositionChildHelperFragment> fragmentsByPosition = new SparseArray<>();
  final FullMapPositionFragment fullMapFragment;

  public FullMapPositionPagerAdapter(FullMapPositionFragment fullMapFragment,
                                     FragmentManager fm) {
    super(fm);
    this.fullMapFragment = fullMapFragment;
  }

  @Override
  public Fragment getItem(int position) {
    // we provide a fragment per page.. one fragment per child
    FullMapPositionChildHelperFragment helperFragment = new FullMapPositionChildHelperFragment();
    Bundle args = new Bundle();
    // Uses getItemId, so a position beyond the end of childRecords yields id 0.
    args.putLong("CHILD_ID", getItemId(position));
    helperFragment.setArguments(args);
    return helperFragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    FullMapPositionChildHelperFragment createdFragment =
        (FullMapPositionChildHelperFragment) super.instantiateItem(container, position);
    // save the appropriate reference depending on position
    fragmentsByPosition.put(position, createdFragment);
    return createdFragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    fragmentsByPosition.remove(position);
    super.destroyItem(container, position, object);
  }

  @Override
  public int getCount() {
    return fullMapFragment.childRecords.size();
  }

  // id of the child shown at the given position, 0 if out of range
  public long getItemId(int position) {
    return position < fullMapFragment.childRecords.size() ?
        ((PairedDevice) fullMapFragment.childRecords.get(position)).getId() : 0;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return "";
  }

  public FullMapPositionChildHelperFragment getCachedFragment(int position) {
    return fragmentsByPosition.get(position);
  }
}
