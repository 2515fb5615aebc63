/*
 * Hosts a single FavouriteView, built by the context constructor or on the first onCreateView, and
 * returns that same view every time. A view can have only one parent, so it is removed from any
 * earlier container before being returned. onResume forwards to the view.
 */
package com.selsario.digit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsario.digit.view.FavouriteView;

@SuppressLint("ValidFragment")
public class FavouriteFragment extends Fragment {

    private FavouriteView favouriteView;
    private Context context;
    	
    /**
     * Empty constructor for system recreation; context and favouriteView stay null until
     * onCreateView.
     */
    public FavouriteFragment(){
    }

    public FavouriteFragment(Context context){
        this.context=context;
        favouriteView=new FavouriteView(context);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	
    	if (favouriteView == null) {
            // Falls back to the hosting activity when no context was passed in.
            favouriteView = new FavouriteView(context != null ? context : getActivity());
    	}
        
        ViewGroup parent = (ViewGroup) favouriteView.getParent();
        if (parent != null) {
            parent.removeView(favouriteView);
        }  
        return favouriteView;
	}
    
    public void onResume() {
        if (favouriteView != null) {
            favouriteView.onResume();
        }
        super.onResume();
    }
    
    
    public static String getMyTag(){
        return "favourite";
    }
    
}
