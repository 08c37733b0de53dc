/*
 * Routes share actions toward a fixed set of four social app package names and decides when a
 * share is due. The static set is filled once, when the class loads. shareWithChooser reads it to
 * make the first installed listed app the chooser's main target, and hasSocialShareApp reads it to
 * report whether any listed app is installed. isShareDue only reads the s13 timestamp; nothing
 * here writes it.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ShareUtils {

    private static final Set<String> sharePackages = new HashSet<>();

    static {
        // определяем список приложений, с помощью которых можно поделиться (оставляем только социальные приложения)
        sharePackages.add("com.vkontakte.android");
        sharePackages.add("ru.ok.android");
        sharePackages.add("com.facebook.katana");
        sharePackages.add("com.facebook.lite");
    }

    public static boolean isShareDue(SharedPreferences preferences) {
        // s13 is compared against epoch milliseconds. When unset it reads 0, so a share is due at
        // once.
        long lastShareTime = preferences.getLong("s13", 0L);
        long now = new Date().getTime();
        // 20 hours is 72,000,000 ms. After a share at 10:00, the next is due only strictly after
        // 06:00 the next day.
        long nextShare = lastShareTime + 20 * 60 * 60 * 1000;
        return now > nextShare;
    }

    public static void shareWithChooser(Context context, Uri uri, String text, String title, Integer resultCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The read grant lets the receiving app open the shared content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With a URI the intent is an image share that also carries the text; without one it is
        // plain text.
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        final PackageManager pm = context.getPackageManager();
        // Installed apps are found by a plain-text ACTION_SEND query, whatever the type of the
        // actual share, and indexed by package name. When a package has several matching
        // activities, the last one returned is kept.
        final Intent activityIntent = new Intent(Intent.ACTION_SEND);
        activityIntent.setType("text/plain");
        final List<ResolveInfo> activities = pm.queryIntentActivities(activityIntent, 0);
        Map<String, ResolveInfo> activityPackages = new HashMap<>();
        for (int i = 0; i < activities.size(); i++) {
            ResolveInfo ri = activities.get(i);
            activityPackages.put(ri.activityInfo.packageName, ri);
        }
        boolean first = true;
        List<LabeledIntent> intentList = new ArrayList<>();
        // HashSet gives no fixed order, so which installed listed app becomes the main target is
        // not fixed. Each further app becomes a LabeledIntent with its own explicit component,
        // label and icon, offered as an initial chooser entry.
        for (String sharePackage : sharePackages) {
            ResolveInfo ri = activityPackages.get(sharePackage);
            if (ri != null) {
                if (first) {
                    intent.setPackage(sharePackage); // по умолчанию таким образом
                    first = false;
                } else {
                    final Intent intentApp = new Intent();
                    final ComponentName cn = new ComponentName(sharePackage, ri.activityInfo.name);
                    intentApp.setComponent(cn);
                    intentApp.setAction(Intent.ACTION_SEND);
                    intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentApp.putExtra(Intent.EXTRA_TEXT, text);
                    if (uri != null) {
                        intentApp.putExtra(Intent.EXTRA_STREAM, uri);
                        intentApp.setType("image/*");
                    } else {
                        intentApp.setType("text/plain");
                    }
                    intentList.add(new LabeledIntent(intentApp, sharePackage, ri.loadLabel(pm), ri.icon));
                }
            }
        }
        LabeledIntent[] labeledIntentList = intentList.toArray(new LabeledIntent[intentList.size()]);
        // If no listed app is installed, the main intent has no package and the list is empty, so
        // the chooser offers every app that accepts the intent.
        Intent chooserIntent = Intent.createChooser(intent, title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntentList);
        // A non-null resultCode requires context to be an Activity, since it is cast for
        // startActivityForResult.
        if (resultCode == null) {
            context.startActivity(chooserIntent);       // просто шарим
        } else {
            ((Activity) context).startActivityForResult(chooserIntent, resultCode);   // получить обратно код результата
        }
    }

    public static boolean hasSocialShareApp(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        try {
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category. The loop
            // returns on the first listed package it finds.
            final List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo ri = activities.get(i);
                if (sharePackages.contains(ri.activityInfo.packageName)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the package manager is logged and treated as no app found.
            FirebaseHelper.logError(new Exception("Stupid exception on retrieve share apps list", e));
        }
        return false;
    }
}
