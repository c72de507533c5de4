/*
 * Inflates frag_pvenda and, once the activity is created, fills tv_pvenda with
 * UserApp.getLoggedUser().getPontoVenda() rendered through Html.fromHtml. The same rendered text
 * is also written to the info log under the tag "Script".
 */
package br.com.cymeto.radio.radio012news.fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.model.UserApp;

public class PVendaFragment extends Fragment {

    public static PVendaFragment newInstance(){
        return new PVendaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_pvenda, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // getView is null when no view exists, and this check skips the text setup in that case.
        if(view != null){
            TextView textView = view.findViewById(R.id.tv_pvenda);
            // The string is parsed as HTML, so its tags show as formatting rather than as literal
            // text.
            textView.setText(Html.fromHtml(UserApp.getLoggedUser().getPontoVenda()));
            Log.i("Script", "onActivityCreated: " + Html.fromHtml(UserApp.getLoggedUser().getPontoVenda()));
        }
    }
}
