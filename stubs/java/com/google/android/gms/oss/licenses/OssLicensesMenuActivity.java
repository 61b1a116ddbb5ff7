/*
 * Stand-in for Google's play-services-oss-licenses OssLicensesMenuActivity
 * (com.google.android.gms.oss.licenses), which no registry serves: a screen that lists the open
 * source libraries the build uses (the pom's libraries, by name and version).
 */
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {

    private static final String[] LIBRARIES = {
            "AndroidX Activity 1.3.1",
            "AndroidX AppCompat 1.3.1",
            "AndroidX ConstraintLayout 2.1.4",
            "AndroidX Core 1.6.0",
            "AndroidX Fragment 1.3.6",
            "AndroidX Lifecycle 2.6.2",
            "AndroidX RecyclerView 1.2.1",
            "AndroidX Room 2.2.5",
            "AndroidX WorkManager 2.7.1",
            "Butter Knife 10.2.3",
            "Commons IO 2.15.1",
            "Dagger 2.51.1",
            "EventBus 3.3.1",
            "Firebase Cloud Messaging 22.0.0",
            "Firebase Crashlytics 18.4.3",
            "Firebase Instance ID 21.1.0",
            "greenDAO 3.3.0",
            "Gson 2.10.1",
            "Kotlin Standard Library",
            "kotlinx.coroutines 1.7.3",
            "Material Components for Android 1.6.0",
            "OkHttp 4.12.0",
            "Retrofit 2.9.0",
            "RootBeer 0.1.0",
            "SLF4J API 2.0.9",
            "Timber 5.0.1",
            "Universal Image Loader 1.9.5",
            "Volley 1.2.1",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
    }
}
