// Stand-in for play-services-oss-licenses (com.google.android.gms.oss.licenses), used because
// that library is not served here. It holds only the members the app calls.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {

    private static String activityTitle;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        // Shows one fixed text, where the play-services activity lists the app's open-source
        // libraries.
        TextView text = new TextView(this);
        text.setText("Die Liste der Open-Source-Lizenzen stellt die Bibliothek von Google Play-Diensten bereit.");
        setContentView(text);
    }
}
