/*
 * Lists the current event's videos in a vertical RecyclerView. onCreate themes the toolbar and
 * calls getVideos, which sends an asynchronous request carrying the token and event id from the
 * Almacen application object. parseVideosJson turns a successful response into VideoModel objects,
 * keeping only those whose language field is "null" or equals the chosen language. GenerateLayout
 * wraps the videos list in a VideosAdapter and sets it on the RecyclerView from the UI thread.
 * Request failures and non-2xx responses are only logged.
 */
package beldedor.solutions.teva.activities.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beldedor.solutions.teva.R;
import beldedor.solutions.teva.adapters.VideosAdapter;
import beldedor.solutions.teva.model.VideoModel;
import beldedor.solutions.teva.utils.Almacen;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends AppCompatActivity {

    private Almacen almacen;
    private OkHttpClient client;
    private RecyclerView rView;
    private LinearLayoutManager lManager;
    /**
     * A new list is created on each parse; GenerateLayout reads it when it builds the adapter.
     */
    private ArrayList<VideoModel> videos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videolist_layout);

        almacen = (Almacen) getApplication();
        client = new OkHttpClient();

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getColor()));
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getResources().getStringArray(R.array.botones)[30]);
        ImageView imageView = toolbar.findViewById(R.id.flecha);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rView = findViewById(R.id.rview);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rView.setHasFixedSize(true);
        lManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rView.setLayoutManager(lManager);

        getVideos();

    }

    private void getVideos(){
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getString(R.string.getvideos)).newBuilder();
        String urlStr= urlBuilder.build().toString();
        Request request = new Request.Builder().url(urlStr).addHeader("token",almacen.getToken()).addHeader("eid", String.valueOf(almacen.getEvento().getId())).build();

        // Callbacks arrive on an OkHttp background thread, so parseVideosJson relies on
        // GenerateLayout posting setAdapter to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Tomas","Failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    Log.i("Tomas","Succesful");
                    String json = response.body().string();
                    Log.i("Tomas",json);
                    parseVideosJson(json);
                }
                else{
                    Log.i("Tomas","Not succesful");
                    // close() releases the connection because the body is not read on this path;
                    // on the success path, body().string() closes it.
                    response.close();
                }
            }
        });
        GenerateLayout();
    }

    private void parseVideosJson(String json){
        videos = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("data");
            for(int i = 0; i<jsonArray.length(); i++){
                JSONObject video = jsonArray.getJSONObject(i);
                VideoModel vm = new VideoModel();
                vm.setTitle(video.getString("name"));
                vm.setText(video.getString("description"));
                vm.setThumbnail(video.getString("image"));
                vm.setType(video.getString("type"));
                vm.setUrl(video.getString("video"));
                vm.setDate(video.getString("date"));

                // getString gives "null" for a JSON null, so a video with no language is kept
                // whatever language is chosen; any other value must match getChosenLang, ignoring
                // case. Every field is read before this check, so a missing key throws even for a
                // video that would be skipped.
                if(video.getString("language").equalsIgnoreCase("null") ||
                        video.getString("language").equalsIgnoreCase(almacen.getChosenLang())){
                    videos.add(vm);
                }
            }
         } catch (JSONException e) {
            // A JSONException stops the loop; videos added so far stay in the list, and
            // GenerateLayout still runs with them.
            e.printStackTrace();
        }
        GenerateLayout();
    }

    /**
     * Each call creates a new adapter; only setAdapter, which touches the view, is posted to the
     * UI thread.
     */
    private void GenerateLayout(){
        VideosAdapter adapter = new VideosAdapter(videos,this,almacen,VideoListActivity.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rView.setAdapter(adapter);
            }
        });

    }
}
