/*
 * Sets up a login screen from activity_login. It looks up the phone-number and password fields and
 * the login button, and registers the activity itself as the button's click listener, so every
 * click on the button arrives in onClick, which dispatches on the view ID.
 */
package com.brivanix.kuaiya.web.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

public class LoginActivity extends BaseActivity {

    private Button loginButton;

    @Override
    public void initData() {
        // 账号、密码输入框
        EditText editTextPhoneNumber = findViewById(R.id.edittext_phonenumber);
        EditText editTextPassword = findViewById(R.id.edittext_password);

        // 登录按钮
        loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                break;
                
        }
    }
}
