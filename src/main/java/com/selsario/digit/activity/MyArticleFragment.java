/*
 * Builds one MyArticleView in its constructor and returns that same view from each onCreateView,
 * first removing it from any earlier parent because a view can have only one. onResume forwards to
 * the view so it can refresh.
 */
package com.selsario.digit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsario.digit.view.MyArticleView;

@SuppressLint("ValidFragment")
public class MyArticleFragment extends Fragment {

    private MyArticleView myArticleView;
    private Context context;
    	
    /**
     * The only constructor; it needs the context to build the view right away.
     */
    @SuppressLint("ValidFragment")
	public MyArticleFragment(Context context){
        this.context=context;
        myArticleView=new MyArticleView(context);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	
    	if (myArticleView == null) {
            myArticleView = new MyArticleView(context); 	
    	}
        
        ViewGroup parent = (ViewGroup) myArticleView.getParent();
        if (parent != null) {
            parent.removeView(myArticleView);
        }  
        return myArticleView;
	}
    
    @Override
    public void onStop(){
        super.onStop();
    }
    
    @Override
    public void onResume() {
        if (myArticleView != null) {
            myArticleView.onResume();
        }
        super.onResume();
    }
    
    public static String getMyTag(){
        return "myArticle";
    }
    
}
