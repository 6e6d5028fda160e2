/*
 * Static helpers: a mail chooser, reading an asset as text, and two coordinate checks that share
 * one regex.
 */
package com.zenderix.fakelocationpro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.zenderix.fakelocationpro.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * A latitude and a longitude in decimal degrees, separated by a comma.
     */
    private static final Pattern COORDINATES =
            Pattern.compile("([-+]?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*([-+]?\\d{1,3}(?:\\.\\d+)?)");

    /**
     * Opens a mail app, through the chooser, with the app's name as the subject.
     */
    public static void sendEmail(Context context) {
        // An ACTION_SENDTO with a bare mailto: URI matches only mail apps and names no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The asset's text; an ".html" asset comes back formatted, with its links as URL spans. An
     * asset that cannot be read gives an empty text.
     */
    public static CharSequence readAssetText(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4 KB chunks until read returns -1.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded all at once, so a multi-byte character split across two chunks
            // still decodes correctly.
            String text = out.toString("UTF-8");
            return path.endsWith(".html") ? Html.fromHtml(text) : text;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when the whole text is a coordinate pair within [-90, 90] and [-180, 180].
     */
    public static boolean isCoordinates(String text) {
        // The regex allows an optional sign, 1 to 2 integer digits for latitude and 1 to 3 for
        // longitude, each with an optional fraction, and any spaces around the comma; ranges are
        // checked after the match. For example, "-33.9, 151.2" gives true, while "91, 10" matches
        // the pattern but fails the 90 limit.
        Matcher matcher = COORDINATES.matcher(text.trim());
        return matcher.matches()
                && Math.abs(Double.parseDouble(matcher.group(1))) <= 90
                && Math.abs(Double.parseDouble(matcher.group(2))) <= 180;
    }

    /**
     * The first coordinate pair in the text as "latitude,longitude", or null when there is none.
     */
    public static String extractCoordinates(String text) {
        // Unlike isCoordinates, this searches inside the text and checks no range, and the spaces
        // around the comma are dropped. For example, "at 25.0 , 121.5 now" gives "25.0,121.5".
        Matcher matcher = COORDINATES.matcher(text);
        return matcher.find() ? matcher.group(1) + "," + matcher.group(2) : null;
    }
}
