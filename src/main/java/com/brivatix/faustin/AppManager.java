/*
 * Holds the festival app's data as one process-wide instance, registered in onCreate and reached
 * through getInstance. init reads the cached JSON files from app-private storage into fields with
 * Gson. After that, lookup methods walk the days, events, places, categories and vote groups, and
 * date checks compare the current clock with the year's start and end. init has to run before the
 * lookups, since days, groups and the rest stay null until then. A forecast is fetched over HTTP,
 * parsed into weatherDays on the main thread and handed to a callback.
 */
package com.brivatix.faustin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivatix.faustin.data.Config;
import com.brivatix.faustin.data.Day;
import com.brivatix.faustin.data.Days;
import com.brivatix.faustin.data.Event;
import com.brivatix.faustin.data.EventCategories;
import com.brivatix.faustin.data.EventCategory;
import com.brivatix.faustin.data.Group;
import com.brivatix.faustin.data.GroupData;
import com.brivatix.faustin.data.Groups;
import com.brivatix.faustin.data.IconCallback;
import com.brivatix.faustin.data.Place;
import com.brivatix.faustin.data.Places;
import com.brivatix.faustin.data.Sections;
import com.brivatix.faustin.data.Vote;
import com.brivatix.faustin.data.WeatherDay;
import com.brivatix.faustin.data.YearConfig;
import com.brivatix.faustin.utils.DateDeserializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppManager extends Application {
    public static final String DEV_EMAIL = "info@festival.example";
    /**
     * Window in minutes on either side of now used by getNowEvents; an event 45 minutes before or
     * after now is within it, one 61 minutes away is not.
     */
    private static final int MINUTES_THRESHOLD = 60;
    /**
     * Both formatters are static and use the device default locale; timeToString renders a 24-hour
     * time such as 21:05, and dateFormat is used both to format and to parse in dateToString and
     * stringToDate.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Format template whose %1$s is the city and %2$s the country; getWeatherData fills both.
     */
    private static final String weatherUri = "http://api.openweathermap.org/data/2.5/forecast?q=%1$s,%2$s&appid=YOUR_OPENWEATHERMAP_APP_ID";
    /**
     * System property that replaces weatherUri (same %1$s city and %2$s country), so runs can
     * point the forecast at this machine.
     */
    public static final String WEATHER_URI_PROPERTY = "faustin.weather.uri";
    /**
     * Cached after the first getUniqueId call, so SharedPreferences is read at most once per
     * process.
     */
    private static String uniqueID;
    /**
     * Set in onCreate; getInstance returns null before the application object is created.
     */
    private static AppManager _instance;
    // Data
    private Sections sections;
    private Places places;
    private Days days;
    private EventCategories eventCategories;
    private List<GroupData> groups;
    private Config config;
    private YearConfig year;
    /**
     * Set to true only as the last step of init; nothing in this class sets it back to false.
     */
    private boolean isInitialized;
    /**
     * Plain flag read and written only through getBusy and setBusy, with no synchronization.
     */
    private boolean isBusy;
    /**
     * Filled either by init from weather.json or by getWeatherData, and read by getWeatherIconId.
     */
    private WeatherDay[] weatherDays;

    public static AppManager getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
    }

    /**
     * Returns true only when an active network exists that is both available and connected; a
     * missing service or any exception while querying counts as offline.
     */
    public boolean isOnline() {
        boolean res = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();

                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                    res = true;
                }
            }
        } catch (Exception ex) {
            Log.d(getString(R.string.app_name), ex.getMessage());
            ex.printStackTrace();
        }

        return res;
    }

    public boolean getIsInitialized() {
        return isInitialized;
    }

    /**
     * The year file is named after the current calendar year, so when the year rolls over this
     * returns false until that year's file is saved. weather.json is not required here, so init
     * can still leave weatherDays null.
     */
    public boolean hasCachedData() {
        return exists("config.json") &&
                exists(getYear() + ".json") &&
                exists("sections.json") &&
                exists("places.json") &&
                exists("program.json") &&
                exists("categories.json") &&
                exists("groups.json");
    }

    /**
     * Writes to disk first and then replaces the in-memory copy; the field is updated even when
     * write returns false.
     */
    public void saveConfig(Config config) {
        write("config.json", config);
        this.config = config;
    }

    /**
     * Stored as "<year>.json" using getYear(), the same name that init and hasCachedData look for.
     */
    public void saveConfig(YearConfig yearConfig) {
        write(getYear() + ".json", yearConfig);
        year = yearConfig;
    }

    /**
     * deserializeData returns null for a missing or unparsable file, so each field can end up
     * null. groups.json must parse, because its list is iterated straight away. Each Group is
     * wrapped in a GroupData so votes can be attached later through setVotes.
     */
    public void init() {
        // Get all objects from the .json files
        config = deserializeData("config.json", Config.class);
        year = deserializeData(getYear() + ".json", YearConfig.class);
        sections = deserializeData("sections.json", Sections.class);
        places = deserializeData("places.json", Places.class);
        days = deserializeData("program.json", Days.class);
        eventCategories = deserializeData("categories.json", EventCategories.class);

        Groups groups = deserializeData("groups.json", Groups.class);
        this.groups = new ArrayList<>();
        for (Group group : groups.list()) {
            this.groups.add(new GroupData(group));
        }

        // Optional file; when it is absent weatherDays is null and getWeatherIconId falls back to
        // -1.
        weatherDays = deserializeData("weather.json", WeatherDay[].class);

        // Set only after every load above has finished without throwing.
        isInitialized = true;
    }

    // Operations with files
    public <T> boolean write(String fileName, T obj) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();
        // Uses the same Gson setup as deserializeData, with DateDeserializer registered for Date,
        // so written dates go through the same adapter the reader uses.
        return write(fileName, gson.toJson(obj));
    }

    public boolean write(String fileName, String content) {
        // Both branches encode as UTF-8; StandardCharsets needs KitKat or newer, so older releases
        // look the charset up by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return write(fileName, content.getBytes(StandardCharsets.UTF_8));
        else
            return write(fileName, content.getBytes(Charset.forName("UTF-8")));
    }

    public boolean write(String fileName, byte[] data) {
        // MODE_PRIVATE replaces any existing file of that name. An IOException is logged and
        // reported as false; the stream is closed either way.
        try (FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(data);
            return true;
        } catch (IOException e) {
            log("Error writing file: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true when either the cached name.json or its .timestamp file is missing.
     * Otherwise it returns true only if the given timestamp is strictly later than the stored one,
     * so an equal timestamp means no update.
     */
    public boolean hasToUpdate(String name, String timestamp) {
        // The data file is checked first; without it an update is always needed, whatever the
        // timestamp file says.
        String timestampFile = name + ".json";
        if (!exists(timestampFile)) {
            return true;
        }

        timestampFile = name + ".timestamp";
        if (!exists(timestampFile)) {
            return true;
        }

        // The stored timestamp and the given one are both parsed by Joda's DateTime string
        // constructor.
        String timestamp_read = read(timestampFile);
        DateTime storeTimestampDate = new DateTime(timestamp_read);
        DateTime timestampDate = new DateTime(timestamp);

        // If the stored value is T, a given T plus one second returns true, while T itself or
        // anything earlier returns false.
        return timestampDate.isAfter(storeTimestampDate);
    }

    public boolean exists(String path) {
        // Resolves the name inside the app's private files directory, the same place
        // openFileOutput and openFileInput use.
        File file = getBaseContext().getFileStreamPath(path);
        return file.exists();
    }

    /**
     * Returns the whole file as one string, or null after logging any failure.
     */
    private String read(String fileName) {
        try (FileInputStream inputStream = openFileInput(fileName)) {
            return IOUtils.toString(inputStream);
        } catch (Exception e) {
            log("Error reading file: " + e.getMessage());
        }

        return null;
    }

    public <T> T deserializeData(String filename, java.lang.Class<T> type) {
        // A missing file raises FileNotFoundException, an IOException, so it is logged and null is
        // returned; the stream is closed by try-with-resources.
        try (FileInputStream inputStream = openFileInput(filename)) {
            return deserializeData(inputStream, type);
        } catch (IOException e) {
            log("Error deserializing: " + e.getMessage());
            return null;
        }
    }

    /**
     * Any parse failure is caught, logged and turned into null; closing the stream is left to the
     * caller.
     */
    private <T> T deserializeData(InputStream data, Class<T> type) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
            Gson gson = gsonBuilder.create();
            return gson.fromJson(IOUtils.toString(data), type);
        } catch (Exception ex) {
            log("Error deserializing: " + ex.getMessage());
        }
        return null;
    }

    // Getters
    public int getYear() {
        // Read from the device clock on every call, so the year-file name changes as soon as the
        // calendar year does.
        return DateTime.now().getYear();
    }

    public Config getConfig() {
        return config;
    }

    public long getTargetDateMillis() {
        // Long.MAX_VALUE when no year config is loaded, so a countdown toward it never ends.
        return year != null ? year.getStartDate().getMillis() : Long.MAX_VALUE;
    }

    public boolean isBetween() {
        // Both checks are strict: exactly at the start this is false, and exactly at the end it is
        // still true.
        return dateReached() && !dateExpired();
    }

    public boolean dateReached() {
        return year != null && getNow().isAfter(year.getStartDate());
    }

    public boolean dateExpired() {
        return year != null && getNow().isAfter(year.getEndDate());
    }

    public boolean sameDay(DateTime dt) {
        return sameDay(getNow(), dt);
    }

    public boolean sameDay(DateTime dt1, DateTime dt2) {
        // Compares calendar dates in the default time zone via toLocalDate, ignoring the time of
        // day.
        return dt1.toLocalDate().equals(dt2.toLocalDate());
    }

    public boolean sameYear() {
        return year != null && getNow().getYear() == year.getStartDate().getYear();
    }

    public Sections getSections() {
        return sections;
    }

    public Places getPlaces() {
        return places;
    }

    public Days getDays() {
        return days;
    }

    /**
     * Matches by reference, so only the same Event instance held in days is found; an equal copy
     * yields null.
     */
    public Day getDay(Event event) {
        for (Day day : days.list()) {
            for (Event tmp : day.list()) {
                if (tmp == event)
                    return day;
            }
        }
        return null;
    }

    public EventCategories getEventCategories() {
        return eventCategories;
    }

    public List<GroupData> getGroups() {
        return groups;
    }

    public GroupData getGroup(int id) {
        for (GroupData group : groups) {
            if (group.getId() == id)
                return group;
        }

        return null;
    }

    /**
     * Index 0 is Monday. Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday, so callers
     * subtract 1, as shareEvent does; an index outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getDayOfWeek(int index) {
        String[] daysOfWeek = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};
        return daysOfWeek[index];
    }

    public String getDayOfWeekPreffix(int index) {
        String[] daysOfWeekPreffix = {"Lu", "Ma", "Mi", "Ju", "Vi", "Sa", "Do"};
        return daysOfWeekPreffix[index];
    }

    /**
     * Picks the event with the smallest non-negative distance from now, or null if every event is
     * past. Example: offsets of -5, +30, +10 and +10 minutes. The -5 is skipped, +30 sets min,
     * then the first +10 replaces it. The second +10 also replaces it because of <=, so among
     * equal earliest events the last one in the list wins.
     */
    public Event getNextEvent(ArrayList<Event> events) {
        DateTime nowDate = getNow();
        long diff, min = -1;
        Event res = null;
        for (Event currEvent : events) {
            DateTime currDate = new DateTime(currEvent.getDate());
            diff = currDate.getMillis() - nowDate.getMillis();
            if (min == -1) {
                if (diff >= 0) {
                    min = diff;
                    res = currEvent;
                }
            } else if (diff >= 0 && diff <= min) {
                min = diff;
                res = currEvent;
            }
        }

        return res;
    }

    /**
     * Collects, in program order, every event from every day whose place id matches the given
     * place.
     */
    public ArrayList<Event> getEventsFromPlace(Place place) {
        ArrayList<Event> res = new ArrayList<>();
        for (Day currDay : days.list()) {
            for (Event currEvent : currDay.list()) {
                if (currEvent.getPlaceId() == place.getId())
                    res.add(currEvent);
            }
        }
        return res;
    }

    /**
     * Returns the first category, in category-list order, whose id the event contains; an event in
     * several categories gets the earliest one listed.
     */
    public EventCategory getEventCategory(Event event) {
        for (EventCategory eventCategory : eventCategories.list()) {
            if (event.containsId(eventCategory.getId()))
                return eventCategory;
        }
        return null;
    }

    public Place getPlace(Event event) {
        for (Place place : places.list()) {
            if (place.getId() == event.getPlaceId())
                return place;
        }
        return null;
    }

    /**
     * Uses the absolute distance, so events up to an hour before or after now qualify.
     * minutesBetween truncates, so a gap of 60m59s counts as 60 and is included. The inner size
     * check stops adding mid-day, and the break is only tested after each day. With maxQuantity 0
     * the first day ends the loop and the list comes back empty.
     */
    public ArrayList<Event> getNowEvents(int maxQuantity) {
        ArrayList<Event> res = new ArrayList<>();
        DateTime now = getNow();
        for (Day day : days.list()) {
            for (Event event : day.list()) {
                int diff = Math.abs(Minutes.minutesBetween(now, new DateTime(event.getDate())).getMinutes());
                if (diff <= MINUTES_THRESHOLD && res.size() < maxQuantity)
                    res.add(event);
            }
            if (res.size() == maxQuantity)
                break;
        }
        return res;
    }

    /**
     * Scans every day and tests each event's own date, so an event is picked by its timestamp
     * rather than by the Day it sits in.
     */
    public ArrayList<Event> getTodayEvents() {
        ArrayList<Event> res = new ArrayList<>();
        DateTime now = getNow();
        for (Day day : days.list()) {
            for (Event event : day.list()) {
                DateTime eventDateTime = new DateTime(event.getDate());
                if (now.toLocalDate().equals(eventDateTime.toLocalDate()))
                    res.add(event);
            }
        }
        return res;
    }

    // Setters
    public void setVotes(int groupID, List<Vote> votes) {
        // groupID must belong to a loaded group; otherwise getGroup returns null and addAll throws
        // NullPointerException.
        GroupData groupData = getGroup(groupID);
        groupData.addAll(votes);
    }

    /**
     * Checks whether this installation's id has a vote recorded in any group.
     */
    public boolean hasVote() {
        String id = getUniqueId();
        for (GroupData group : groups) {
            if (group.hasVote(id))
                return true;
        }
        return false;
    }

    /**
     * Produces a random UUID the first time and stores it in preferences, so the id stays the same
     * across launches until app data is cleared. apply writes asynchronously, and the static cache
     * serves later calls.
     */
    public String getUniqueId() {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = this.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    // Extra methods
    public DateTime getNow() {
        return DateTime.now();
    }

    public boolean getBusy() {
        return isBusy;
    }

    public void setBusy(boolean val) {
        isBusy = val;
    }

    /**
     * Shows a cancelable dialog with the string resource as its message; the OK button only
     * dismisses it.
     */
    public void showDialog(Context context, int res) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(res))
                .setCancelable(true)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setSharedPreference(Activity activity, int nameId, int value) {
        // getPreferences uses a file private to that Activity, so a value stored from one Activity
        // is not seen from another; the key is the text of the string resource.
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(getString(nameId), value);
        editor.apply();
    }

    public int getSharedPreference(Activity activity, int nameId, int defaultValue) {
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getInt(getString(nameId), defaultValue);
    }

    public void log(String msg) {
        Log.d(getString(R.string.app_name), msg);
    }

    /**
     * getDay and getPlace must both find the event, or this throws NullPointerException. The text
     * is built as HTML (date line, formatted event line, then the store link) and converted to
     * plain text so each <br/> becomes a line break.
     */
    public void shareEvent(Context ctx, Event event) {
        Day day = getInstance().getDay(event);
        DateTime date = new DateTime(day.getDate());
        // Example: an event on Friday the 12th at 21:00 gives dayOfWeek 5, index 4, so the line
        // starts "Viernes 12 - 21:00".
        String dates = getInstance().getDayOfWeek(date.dayOfWeek().get() - 1) + " " + date.dayOfMonth().get() + " - " + getInstance().timeToString(event.getDate()) + "<br/>";
        String text = dates + String.format(getString(R.string.event), event.getName(), getInstance().getPlace(event).getName());
        text += "<br/><br/>" + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        // The flag-taking fromHtml exists from Nougat onward; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        else
            text = Html.fromHtml(text).toString();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        ctx.startActivity(sendIntent);
    }

    public String timeToString(Date date) {
        return timeFormat.format(date);
    }

    public String dateToString(Date date) {
        return dateFormat.format(date);
    }

    public Date stringToDate(String date) {
        try {
            // Text that does not match dateFormat's pattern is logged and gives null.
            return dateFormat.parse(date);
        } catch (ParseException e) {
            log("Date parse error: " + e.getMessage());
            return null;
        }
    }


    public void sendEmail(Context context, String subject) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{DEV_EMAIL});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");


        try {
            // Opens a chooser; if no app can handle the intent, a short toast is shown instead.
            context.startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
    }

    public void getWeatherData(IconCallback callback) {
        // The system property replaces the template when it is set, and it must take the same two
        // arguments.
        String address = String.format(System.getProperty(WEATHER_URI_PROPERTY, weatherUri), "basauri", "spain");

        Request request = new Request.Builder().url(address).build();
        OkHttpClient client = new OkHttpClient();
        // OkHttp runs these callbacks on a background thread; mainHandler posts work to the main
        // looper so weatherDays is replaced and every callback runs on the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            // One handler per request, bound to the main looper of the application context.
            Handler mainHandler = new Handler(AppManager.this.getApplicationContext().getMainLooper());

            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is read and parsed on the background thread before posting, and
                        // a parse failure is reported through onFailure by the outer catch.
                        final JSONObject jsonObject = new JSONObject(response.body().string());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!response.isSuccessful()) {
                                    callback.onFailure(response.message());
                                } else {
                                    try {
                                        JSONArray weatherJson = jsonObject.getJSONArray("list");
                                        // The field is replaced by a new array sized to the list
                                        // and filled in list order.
                                        weatherDays = new WeatherDay[weatherJson.length()];

                                        JSONObject currData, currWeather;
                                        long timestamp;
                                        int id;
                                        for (int i = 0; i < weatherJson.length(); i++) {
                                            currData = weatherJson.getJSONObject(i);
                                            timestamp = currData.getLong("dt");
                                            // Only the first entry of each item's weather array is
                                            // used, and its id is parsed as a string into an int.
                                            currWeather = currData.getJSONArray("weather").getJSONObject(0);
                                            id = Integer.valueOf(currWeather.getString("id"));

                                            weatherDays[i] = new WeatherDay(timestamp, id);
                                        }

                                        // The callback receives the same array now held in
                                        // weatherDays.
                                        callback.onSuccess(weatherDays);

                                    } catch (Exception e) {
                                        callback.onFailure(e.getMessage());
                                    }
                                }
                            }
                        });
                    } else {
                        // The unsuccessful response is closed before its status message is
                        // reported as a failure.
                        response.close();
                        onFailure(call, new IOException(response.message()));
                    }
                } catch (Exception ex) {
                    onFailure(call, new IOException(ex.getMessage()));
                }
            }
        });
    }

    /**
     * Loaded lazily on the first getWeatherFont call and reused after that.
     */
    private Typeface weatherFont = null;

    public Typeface getWeatherFont() {
        if (weatherFont == null)
            weatherFont = FontManager.getTypeface(getApplicationContext(), "fonts/weathericons-regular-webfont.ttf");
        return weatherFont;
    }

    /**
     * Returns the condition id of the first forecast entry on the same calendar day as date, or -1
     * when there is none. A null weatherDays throws inside the try, is logged and also gives -1.
     */
    public int getWeatherIconId(DateTime date) {
        try {
            DateTime compareDate;
            for (WeatherDay weatherDay : weatherDays) {
                // The API timestamp is in seconds
                compareDate = new DateTime(weatherDay.timestamp * 1000l);
                if (sameDay(compareDate, date))
                    return weatherDay.id;
            }
        } catch (Exception e) {
            log("Weather error: " + e.getMessage());
        }
        return -1;
    }
}
