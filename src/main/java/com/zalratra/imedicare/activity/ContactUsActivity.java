package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;

import java.util.Arrays;

/**
 * Contact us: a heading row, then the hotline (confirmed before dialling) and e-mail, which goes
 * through the e-mail form when the account lacks the details a mail needs.
 */
public class ContactUsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Contact Us");

        ListView listView = (ListView) findViewById(R.id.listview_contact_us);
        listView.setAdapter(new ContactUsAdapter(this, this, android.R.layout.simple_list_item_1,
                Arrays.asList("We are here to help", "Call us: (+65) 6000 0000", "Email us")));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            new AlertDialog.Builder(this)
                    .setTitle("Call Us")
                    .setMessage("Would you like to call (+65) 6000 0000?")
                    .setPositiveButton("Call", new DialPhoneClickListener(this))
                    .setNegativeButton("Cancel", new ContactUsCancelListener(this))
                    .show();
        } else if (position == 2) {
            MyAccount account = MyAccount.getInstance();
            if (account.hasRequiredFields()) {
                try {
                    startActivity(Intent.createChooser(EmailIntentFactory.createGenericIntent(account, ""), "Email with:"));
                } catch (ActivityNotFoundException ex) {
                    MessageDialog dialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                    if (dialog != null) {
                        dialog.show(getSupportFragmentManager(), "ContactUsActivity");
                    }
                }
            } else {
                Intent intent = new Intent(this, EmailFormActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("purpose", "Email Generic");
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
