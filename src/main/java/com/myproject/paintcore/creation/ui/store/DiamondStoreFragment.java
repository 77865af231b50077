/*
 * Hosts the shared StorePage inside a fragment. onCreate picks the starting tab from the
 * "selectType" argument and keeps it in a StoreTabState. onViewCreated builds the page from that
 * state and the base handler, then attaches it, and closing the page navigates up to the main
 * screen. The page's content appears only once ensureFirstShow calls refreshOrSchedule.
 */
package com.myproject.paintcore.creation.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bitmap.PaintActions;
import app.paint.debug.Logger2;
import model.StoreTabState;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

public class DiamondStoreFragment extends BaseFragment
{

    private StorePage storePage;
    private StoreTabState loadingController;

    @Override
    public void ensureFirstShow()
    {
        super.ensureFirstShow();
        // Skips the refresh when onViewCreated has not built the page yet or when viewDestroyed is
        // set.
        if (storePage!=null&&!viewDestroyed)
        {
            storePage.refreshOrSchedule();
        }
    }

    @Override
    public void onFirstShow()
    {
        super.onFirstShow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String storeType = "diam";
        if (getArguments() != null)
        {
            // Falls back to "diam" both when there are no arguments and when the key is missing.
            storeType = getArguments().getString("selectType", "diam");
        }
        // Tab clicks write to this state, and it outlives the view, so a rebuilt StorePage opens
        // on the tab that was last selected.
        loadingController = new StoreTabState(storeType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj800956357, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        storePage = new StorePage(loadingController,getHandler());
        attachCallback(view,storePage);
        storePage.setCloseListener(new StorePage.OnStoreCloseListener() {
            @Override
            public void onClose() {
                PaintActions.navigateUpMain();
            }
        });
    }

}
