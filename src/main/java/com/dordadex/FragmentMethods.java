package com.dordadex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

public class FragmentMethods extends ActionBarActivity{

		FragmentManager fragmentManager;
		Fragment fragment;
		public void setFragmentManager(FragmentManager fragmentManager){
			this.fragmentManager=fragmentManager;
		}
		public Fragment getFragment(){
			return fragment;
		}
		public void changePage(Fragment fragment){
			if(fragmentManager==null)
			 fragmentManager=getSupportFragmentManager();
			this.fragment=fragment;
			changePage(fragment,fragment.getClass().getName());
			
		}
		public void changePage(Fragment fragment,String fragmentTag){
			FragmentTransaction ft=fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.slideleft1, R.anim.slideleft2, R.anim.slideright1, R.anim.slideright2);
			// Reuse the existing back stack entry if one with this tag is present
			if(fragmentManager.popBackStackImmediate(fragmentTag, 0)){
				
			}else{
			ft.replace(R.id.fragmentContainer, fragment);
			ft.addToBackStack(fragmentTag);
			ft.commit();
			}
			
		}
		
		public void RemoveFragment(){
			
			if(fragmentManager==null)
				 fragmentManager=getSupportFragmentManager();
			if(fragmentManager.getBackStackEntryCount()>1)
				{
				finish();
				overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
				}
			else
				{
				finish();
				overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
				}
		
				
		}
}
