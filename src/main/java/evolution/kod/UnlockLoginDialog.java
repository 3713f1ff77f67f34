package evolution.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class UnlockLoginDialog extends Dialog implements android.view.View.OnClickListener
{
  CheckBox rememberbtn;
  Button ok,cancel;
  private int remember = 0;  
  private String userName = "";
  private String passWord = "";
  
  public interface OnUnlockListener
  {
      void unlockChanged(String username, String password, int remember);
  }
  
  private OnUnlockListener mListener;
  
  public UnlockLoginDialog(Context context,OnUnlockListener listener )
  {
      super(context);
      mListener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.unlocklogin);
     setTitle(getContext().getResources().getString(R.string.Unlock));
     

     EditText userName_txt = (EditText)findViewById(R.id.username);
     userName_txt.setText(userName); 
     
     EditText passWord_txt = (EditText)findViewById(R.id.password);
     passWord_txt.setText(passWord); 

     
    rememberbtn = (CheckBox)findViewById(R.id.checkRemember);
    
    if(remember==1){
    	rememberbtn.setChecked(true);
    }
    else{
    	rememberbtn.setChecked(false);
    }
    
    ok = (Button)findViewById(R.id.ok);
    cancel = (Button)findViewById(R.id.cancel);
    ok.setOnClickListener(this);
    cancel.setOnClickListener(this);
    setCancelable(false);
  }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ok:
                EditText userName_txt = (EditText)findViewById(R.id.username);
                EditText passWord_txt = (EditText)findViewById(R.id.password);
                
                if(!(userName_txt.getText().toString().equals("") && passWord_txt.getText().toString().equals(""))){
                	userName = userName_txt.getText().toString();
                	passWord = passWord_txt.getText().toString();
                }
                
              
                rememberbtn = (CheckBox)findViewById(R.id.checkRemember);
                if(rememberbtn.isChecked()){
                	remember = 1;
                }
                else{
                	remember = 0;
                }
                mListener.unlockChanged(userName, passWord, remember);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }


    
    
    public void setRemember(String username, String password, int remember){
    	this.remember = remember;
    	this.userName = username;
    	this.passWord = password;
    }
}
