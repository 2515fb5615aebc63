/*
 * Builds a simple form in code, with no layout file: three single-line fields for province, city
 * and district, and a confirm button. The button checks the input and, when it is valid, returns
 * the trimmed values as extras and finishes.
 */
package com.mrwujay.cascade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Where the user lives or sells from: province, city and district, returned (RESULT_OK) as
 * "resideprovince", "residecity" and "residedist". Backing out returns nothing.
 */
public class ChoseCityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择所在地");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText province = field(root, "省份");
        final EditText city = field(root, "城市");
        final EditText dist = field(root, "区县");
        Button ok = new Button(this);
        ok.setText("确定");
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(v -> {
            // Province and city are required, and a toast asks for them when either is empty; the
            // district may be empty and is then returned as an empty string.
            if (TextUtils.isEmpty(province.getText()) || TextUtils.isEmpty(city.getText())) {
                Toast.makeText(this, "请填写省份和城市", Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("resideprovince", province.getText().toString().trim())
                    .putExtra("residecity", city.getText().toString().trim())
                    .putExtra("residedist", dist.getText().toString().trim()));
            finish();
        });
    }

    /**
     * Adds a hinted single-line field to the vertical root, so the fields appear in the order they
     * are created.
     */
    private EditText field(LinearLayout root, String hint) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setSingleLine();
        root.addView(e);
        return e;
    }
}
