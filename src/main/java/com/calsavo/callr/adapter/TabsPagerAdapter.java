/*
 * Supplies the three pages of a tabbed pager. getCount takes its value from the length of the
 * fragments array. getItem, however, builds a fresh fragment for each position instead of
 * returning the array entries, so getFragments hands out instances that are not the ones shown.
 * FragmentStatePagerAdapter calls getItem when it must create a page.
 */
package com.calsavo.callr.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.calsavo.callr.fragment.CallRecordingsFragment;
import com.calsavo.callr.fragment.FilterFragment;
import com.calsavo.callr.fragment.SettingsFragment;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    FragmentManager mFragmentManager;
    /**
     * Holds the last fragment built by getItem. An index outside 0 to 2 returns this previous
     * value, which is null before the first call.
     */
    Fragment mFragment =null;
    public InterstitialAd interstitial;


    private Fragment[] fragments = new Fragment[] {  
    		  new CallRecordingsFragment(),
    		  new SettingsFragment(),
    	      new FilterFragment(),
    		};


    public TabsPagerAdapter(FragmentManager fm, Context con,InterstitialAd interstitial) {
        super(fm);
        this.mFragmentManager=fm;
        context = con;
        this.interstitial = interstitial;
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    	super.restoreState(state, loader);
    }
    
    @Override
    public Parcelable saveState() {
    	return super.saveState();
    }
    
    @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
       super.destroyItem(container, position, object);

   }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
        case 0:
        	System.out.println("0Index   "+index);
            mFragment = CallRecordingsFragment.newInstance(interstitial,index,"CallRecordingsFragment",context,mFragmentManager);   
            
            break;

        case 1:
        	System.out.println("1Index   "+index);
            // Settings Fragment
        	mFragment = SettingsFragment.newInstance(index);
        break;
          
        case 2:
        	System.out.println("2Index   "+index);
        	// Filters Fragment
        	mFragment = Fragment.instantiate(context, FilterFragment.class.getName());
     
          break;

        default:
        	break;
        }
        
        return mFragment;
    }
    
    @Override
    public Object instantiateItem(ViewGroup view, int pos) {
    	return super.instantiateItem(view, pos);
    }

    @Override
   public int getCount() {
       // get item count - equal to number of tabs
       return fragments.length;
   }
    
	public Fragment[] getFragments() {
		return fragments;
	}
   
    
}
