/*
 * Shows the current event's speakers as a vertical list of SpeakerComponent views. onCreate puts
 * up a progress dialog and, when online, calls obtenerPonentes, which fetches the speaker JSON
 * asynchronously using the session token and event id from the shared Almacen application object.
 * getPonentesFromJSON turns the response into Speaker objects for a single language.
 * generateLayoutByOrder then sorts them by their order field and adds one view per speaker to the
 * LinearLayout ll, posting each addition to the UI thread. The dialog field is shared state: it is
 * created first and dismissed once the list, the empty screen or the offline exit is reached.
 */
package beldedor.solutions.teva.activities.modules;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import beldedor.solutions.teva.R;
import beldedor.solutions.teva.components.SpeakerComponent;
import beldedor.solutions.teva.model.Speaker;
import beldedor.solutions.teva.utils.Almacen;
import beldedor.solutions.teva.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakersActivity extends AppCompatActivity {

    private Almacen almacen;
    /**
     * Progress dialog created by ShowDialog before the request starts; the success paths of the
     * request read it to dismiss it, so it must exist before obtenerPonentes runs.
     */
    private Dialog dialog;
    private LinearLayout ll;
    private ActionBar actionBar;
    /**
     * Last parsed speakers; it is written from the network callback thread, not the UI thread.
     */
    private ArrayList<Speaker> listPonentes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speakers_layout);
        // The application object supplies the session token, the current event and the theme
        // colour used below and by each SpeakerComponent.
        almacen=(Almacen) getApplication();

        // Shown before the request starts. It is dismissed in generateLayoutByOrder, in the
        // empty-list branch when there is nothing to lay out, or before closing without internet.
        ShowDialog();

        ll=findViewById(R.id.ll);

        // Offline: show a toast and close. finish() does not end onCreate, so the toolbar code
        // below still runs on the closing activity.
        if(Utils.isInternetAvailable(this)){
            obtenerPonentes();
        }
        else{
            Toast.makeText(this,getString(R.string.nointernet),Toast.LENGTH_LONG).show();
            dialog.dismiss();
            this.finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // The toolbar colour comes from the event's colour string; Color.parseColor throws
        // IllegalArgumentException if it is not a valid colour such as "#RRGGBB".
        toolbar.setBackgroundColor(Color.parseColor(almacen.getColor()));
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.speakers));
        ImageView imageView = toolbar.findViewById(R.id.flecha);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setSupportActionBar(toolbar);
        // The action bar's own title is turned off; the heading shown is the toolbar_title text
        // set above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar=getSupportActionBar();
    }

    /**
     * Builds an AlertDialog whose content is the progressdialog layout, stores it in dialog and
     * shows it at once.
     */
    private void ShowDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(R.layout.progressdialog);
        dialog=alertDialogBuilder.create();
        dialog.show();
    }

    private void obtenerPonentes() {

        OkHttpClient client = new OkHttpClient();
        // The URL comes from resources unchanged; the builder adds no query parameters.
        // HttpUrl.parse returns null for a malformed URL, in which case newBuilder throws.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getString(R.string.getspeakersurl)).newBuilder();
        String url = urlBuilder.build().toString();

        // The server identifies the user by the token header and the event by eid; the other three
        // headers describe the device.
        Request request = new Request.Builder()
                .addHeader("token",almacen.getToken())
                .addHeader("eid",String.valueOf(almacen.getEvento().getId()))
                .addHeader("operatingsystem","Android")
                .addHeader("mobilemodel", Utils.getDeviceName())
                .addHeader("mobileversion", String.valueOf(Utils.getAndroidVersion()))
                .url(url)
                .build();

        // enqueue returns at once; OkHttp later calls onFailure or onResponse on one of its
        // background threads, so any view work inside must go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Failures that produce no HTTP response, such as a timeout, end here and show the
                // request-error alert from Utils.
                SpeakersActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.ShowAlertDialogClose(getString(R.string.errorinrequest),SpeakersActivity.this,SpeakersActivity.this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // string() reads the whole body and closes it, so it can be called only once
                    // per response.
                    final String res=response.body().string();

                    // Parsing and view creation run here on the OkHttp thread; only the addView
                    // calls are posted to the UI thread.
                    listPonentes = getPonentesFromJSON(res);
                    if(listPonentes.size()>0){
                        generateLayoutByOrder(listPonentes);
                    }
                    else{
                        // No speakers in either language. The whole content view is swapped for
                        // the emptytravels layout, so the toolbar from speakers_layout is gone and
                        // the new one must be coloured, titled and wired again, the same way as in
                        // onCreate.
                        SpeakersActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpeakersActivity.this.setContentView(R.layout.emptytravels);

                                Toolbar toolbar = findViewById(R.id.toolbar_top);
                                toolbar.setBackgroundColor(Color.parseColor(almacen.getColor()));
                                TextView textView = toolbar.findViewById(R.id.toolbar_title);
                                textView.setText(getString(R.string.speakers));
                                ImageView imageView = toolbar.findViewById(R.id.flecha);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });

                                setSupportActionBar(toolbar);
                                getSupportActionBar().setDisplayShowTitleEnabled(false);
                                actionBar=getSupportActionBar();


                                // isShowing keeps this from dismissing a dialog that is already
                                // gone.
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                }
                else{

                    // Non-2xx response: the body is read as text and searched for the
                    // sessionexpired resource string. A match opens the login alert; anything else
                    // shows the generic request-error alert.
                    final String errorJson= response.body().string();
                    if(errorJson.contains(getString(R.string.sessionexpired))){
                        SpeakersActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(SpeakersActivity.this,SpeakersActivity.this);
                            }
                        });

                    }
                    else{
                        SpeakersActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogClose(getString(R.string.errorinrequest),SpeakersActivity.this,SpeakersActivity.this);
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Called on the OkHttp callback thread with the parsed list. A null list lays out nothing but
     * still dismisses the dialog. Each speaker view is built here and its addView is queued with
     * runOnUiThread; the posts are made in loop order, so the views appear in sorted order.
     */
    private void generateLayoutByOrder(ArrayList<Speaker> lista){
        if(lista!=null){

            // Sorting is in place, so lista and speakersList are the same object after this call.
            ArrayList<Speaker> speakersList = SortPonentes(lista);

            for(int i = 0; i<speakersList.size(); i++) {
                final SpeakerComponent speaker = new SpeakerComponent(this, speakersList.get(i).getId(), this, almacen);
                // JSON nulls arrive as the text "null" (see getPonentesFromJSON), so that text
                // counts as no treatment. For example, treatment "Dr." and name "Ana" give "Dr.
                // Ana", while treatment "null" gives "Ana".
                if(speakersList.get(i).getTreatment()==null || speakersList.get(i).getTreatment().equalsIgnoreCase("null")){
                    speaker.setName(speakersList.get(i).getName());
                }
                else{
                    speaker.setName(speakersList.get(i).getTreatment()+" "+speakersList.get(i).getName());
                }

                // A company of "null" in any casing is left unset on the component.
                if(speakersList.get(i).getCompany()!=null && !speakersList.get(i).getCompany().equalsIgnoreCase("null")){
                    speaker.setCompany(speakersList.get(i).getCompany());
                }

                // Without an image, the component shows the first letter of the last name instead,
                // or no letter when the last name is empty.
                if(speakersList.get(i).getImageUrl().equals("null") || speakersList.get(i).getImageUrl().equals("") || speakersList.get(i).getImageUrl().equals("NULL")){
                    // For example, last name "García" passes "G"; the letter keeps the case it was
                    // received in.
                    speaker.setImage(false,speakersList.get(i).getLastName().isEmpty() ? "" : speakersList.get(i).getLastName().substring(0,1),null);
                }
                else {
                    // Reached for any value other than the exact strings "null", "NULL" and "", so
                    // "Null", for example, is passed to the component as an image URL.
                    speaker.setImage(true, null, speakersList.get(i).getImageUrl());
                }


                // speaker is final so the Runnable can capture it; each post adds one view, and
                // the posts run in the order they were made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll.addView(speaker);
                    }
                });


            }
        }
        // Runs whether or not any view was queued; the dismiss can happen before the queued
        // addView posts have run.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Sorts the list in place by ascending order value and returns the same list, so orders 3, 1,
     * 2 become 1, 2, 3. Collections.sort is stable, so speakers with equal order keep their JSON
     * order. Integer.compare avoids the overflow that subtracting extreme values could give.
     */
    private ArrayList<Speaker> SortPonentes(ArrayList<Speaker> list){

        Collections.sort(list, new Comparator<Speaker>() {
            @Override
            public int compare(Speaker speaker, Speaker t1) {
                return Integer.compare(speaker.getOrder(), t1.getOrder());
            }
        });

        return list;
    }

    private void generateLayout(ArrayList<Speaker> lista){

        if(lista!=null){
            //Obtenemos la inicial del apellido del ponente para poner cabeceras con una letra
            ArrayList<String> primeraLetra = getInitials(lista);

            //Quitamos los elementos repetidos
            ArrayList<String> listaPinitials = new ArrayList<>(new LinkedHashSet(primeraLetra));

            //Recorremos el listado de las primeras letras y creamos cabeceras
            for(int x=0; x<listaPinitials.size(); x++) {

                final String iletter = listaPinitials.get(x);
                final RelativeLayout rl_holder_header = new RelativeLayout(SpeakersActivity.this);
                rl_holder_header.setBackgroundColor(Color.parseColor(almacen.getColor()));
                final TextView tv_header = new TextView(SpeakersActivity.this);
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 60);

                // Centramos la cabecera verticalmente
                lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                //Doy el texto a la cabecera
                tv_header.setText(listaPinitials.get(x));
                tv_header.setTextColor(getColor(R.color.white));
                tv_header.setTextSize(16);
                tv_header.setGravity(Gravity.CENTER);

                lparams.setMarginStart(10);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_holder_header.addView(tv_header,lparams);
                        ll.addView(rl_holder_header);
                    }
                });

                //Recorremos el listado de ponentes y seleccionamos aquellos que tienen la misma inicial
                for(int i = 0; i<lista.size(); i++){
                    // Both sides are lower-cased, so "alba" matches the upper-case header "A". An
                    // empty last name has the empty initial.
                    String lastname=lista.get(i).getLastName().toLowerCase();
                    String pinitial=lastname.isEmpty() ? "" : lastname.substring(0,1);
                    if(pinitial.equals(iletter.toLowerCase())){
                        final SpeakerComponent speaker = new SpeakerComponent(this,lista.get(i).getId(),this,almacen);
                        if(lista.get(i).getTreatment()==null || lista.get(i).getTreatment().equalsIgnoreCase("null")){
                            speaker.setName(lista.get(i).getName());
                        }
                        else{
                            speaker.setName(lista.get(i).getTreatment()+" "+lista.get(i).getName());
                        }
                        if(lista.get(i).getCompany()!=null && !lista.get(i).getCompany().equalsIgnoreCase("null")){
                            speaker.setCompany(lista.get(i).getCompany());
                        }
                        if(lista.get(i).getImageUrl().equals("null") || lista.get(i).getImageUrl().equals("") || lista.get(i).getImageUrl().equals("NULL")){
                            speaker.setImage(false,iletter,null);
                        }
                        else {
                            speaker.setImage(true, null, lista.get(i).getImageUrl());
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll.addView(speaker);
                            }
                        });
                    }
                }
            }
        }
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private ArrayList<String> getInitials(ArrayList<Speaker> array){
        ArrayList<String> salida= new ArrayList<>();
        for(int i = 0; i<array.size(); i++){
            salida.add(array.get(i).getLastName().isEmpty() ? "" : array.get(i).getLastName().substring(0,1).toUpperCase());
        }
        Collections.sort(salida,String.CASE_INSENSITIVE_ORDER);
        return salida;
    }

    /**
     * Returns speakers for one language: first those whose language equals the device locale's
     * language code, and only if none match, those in the defaultlanguage resource. For example,
     * with entries in "es" and "en", a device in "fr" and a default of "es", only the "es" entries
     * are kept. If neither language matches, the list is empty.
     */
    private ArrayList<Speaker> getPonentesFromJSON(String json) {
        ArrayList<Speaker> salida = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Records whether the first pass kept anything; it decides whether the fallback pass
            // runs.
            boolean add = false;
            //Obtenemos la configuración regional del dispositivo
            Configuration config = getResources().getConfiguration();
            // config.locale is the configuration's primary locale; getLanguage gives a lower-case
            // code such as "en", which is compared exactly with each entry's language field.
            String systemlang=config.locale.getLanguage();
            String defaultlang=getString(R.string.defaultlanguage);

            for(int i=0; i<jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                String lang = object.getString("language");
                if(systemlang.equals(lang)){
                    Speaker speaker = new Speaker();
                    speaker.setId(object.getInt("id"));
                    speaker.setEventId(object.getInt("eid"));
                    // getString turns a JSON null into the text "null", which is why the layout
                    // code tests for that string; getString and getInt throw JSONException on a
                    // missing key.
                    speaker.setImageUrl(object.getString("image"));
                    speaker.setTreatment(object.getString("treatment"));
                    speaker.setName(object.getString("name"));
                    speaker.setLastName(object.getString("lastname"));
                    speaker.setCompany(object.getString("company"));
                    speaker.setDescription(object.getString("description"));
                    speaker.setRoom(object.getString("room"));
                    speaker.setOrder(object.getInt("order"));

                    salida.add(speaker);
                    add=true;
                }
            }
            if(!add){
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    String lang = object.getString("language");
                    if(defaultlang.equals(lang)){
                        Speaker speaker = new Speaker();
                        speaker.setId(object.getInt("id"));
                        speaker.setEventId(object.getInt("eid"));
                        speaker.setImageUrl(object.getString("image"));
                        speaker.setTreatment(object.getString("treatment"));
                        speaker.setName(object.getString("name"));
                        speaker.setLastName(object.getString("lastname"));
                        speaker.setCompany(object.getString("company"));
                        speaker.setDescription(object.getString("description"));
                        speaker.setRoom(object.getString("room"));
                        speaker.setOrder(object.getInt("order"));
                        salida.add(speaker);
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSONException, for example a missing data array or a missing field in one entry,
            // stops parsing, including the fallback pass. The speakers added before it are still
            // returned, so the result can be partial or empty.
            e.printStackTrace();
        }
        return salida;
    }

    /**
     * Up navigation closes the activity directly, the same as the toolbar arrow.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
