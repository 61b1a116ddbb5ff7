package screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.fragments.ListenerTitledFragment;

import com.misalia.relution.R;

/**
 * First page of the kiosk onboarding: says what follows and moves on.
 */
public class IdPromptFragment extends ListenerTitledFragment {

    @Override
    protected int getTitleRes() {
        return R.string.page_kiosk_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_id_prompt, container, false);
        root.findViewById(R.id.button_continue).setOnClickListener(v -> fireListener());
        return root;
    }
}
