/*
 * Hosts one MessageView built from a context and the intent handed to the constructor, and returns
 * that same view from each onCreateView. Since a view can sit in only one container, it is
 * detached from any earlier parent first.
 */
package com.selsario.digit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsario.digit.view.MessageView;

@SuppressLint("ValidFragment")
public class MessageFragment extends Fragment {

    private MessageView messageView;
    private Context context;
    private Intent intent;
    	
    /**
     * Empty constructor for system recreation; the view is then built in onCreateView with the
     * hosting activity and a null intent.
     */
    public MessageFragment(){
    }

    public MessageFragment(Context context,Intent intent){
        this.context=context;
        this.intent=intent;
        messageView=new MessageView(context,intent);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	
    	if (messageView == null) {
            messageView = new MessageView(context != null ? context : getActivity(),intent);
    	}
        
        ViewGroup parent = (ViewGroup) messageView.getParent();
        if (parent != null) {
            parent.removeView(messageView);
        }  
        return messageView;
	}
    
    public static String getMyTag(){
        return "message";
    }
    
}
