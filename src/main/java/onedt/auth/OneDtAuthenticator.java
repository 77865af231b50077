/*
 * Receives the result of a one-DT fetch through PathCallback and records it on the IgniteSession
 * given at construction. On a non-empty success it saves the raw string to the session's store,
 * then parses it into an OneDtEntity. It sets that entity on the session and, when the session has
 * a listener, on that listener as an IgniteManager. An empty success and onError both set the
 * session's oneDtError flag; the empty case also reports an error event. Both callbacks do nothing
 * when the session is null.
 */
package onedt.auth;

import android.text.TextUtils;

import com.digitalturbine.ignite.authenticator.callbacks.b_2;
import com.digitalturbine.ignite.authenticator.events.c_2;
import com.digitalturbine.ignite.authenticator.events.d_2;
import com.digitalturbine.ignite.authenticator.events.iYdo_2;
import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import session.IgniteSession;

import app.listener.PathCallback;
import app.log.LogFacade;
import ignite.IgniteManager;
import ignite.OneDtEntity;
import listener.IgniteListener;
import parser.OneDtParser;

public final class OneDtAuthenticator implements PathCallback {

    public b_2 callback;

    public IIgniteServiceAPI service;

    public IgniteSession manager;

    public OneDtAuthenticator(
            final IIgniteServiceAPI service,
            final IgniteSession callback
    ) {
        this.manager = callback;
        // The b_2 is built with this authenticator instance.
        this.callback = new b_2(this);
        this.service = service;
    }

    @Override
    public final void onSuccess(final String oneDt) {
        final IgniteSession appObserver = manager;
        if (appObserver == null) {
            return;
        }

        // An empty or null string counts as a failure even though it arrives through onSuccess.
        if (TextUtils.isEmpty(oneDt)) {
            LogFacade.debug("%s : on one dt error", "OneDTAuthenticator");
            appObserver.oneDtError.set(true);
            // The listener only controls the warning log; the error flag above is set whether or
            // not a listener exists.
            final IgniteListener manager = appObserver.igniteListener;
            if (manager != null) {
                LogFacade.warn("%s : on one dt error : %s", "IgniteManager", "One DT is empty");
            }
            // The error is reported under the "error_code" key with the empty-entity code.
            iYdo_2.C(d_2.RAW_ONE_DT_ERROR, "error_code", c_2.ONE_DT_EMPTY_ENTITY.e());
        } else {
            // The raw string is stored before parsing, so it is kept even if the parsed entity
            // turns out unusable.
            appObserver.oneDtStore.save(oneDt);
            final OneDtEntity entity = OneDtParser.parse(oneDt);
            appObserver.oneDtEntity = entity;
            final IgniteListener manager = appObserver.igniteListener;
            // The entity reaches the listener only through a cast to IgniteManager.
            if (manager != null) {
                LogFacade.debug("%s : setting one dt entity", "IgniteManager");
                ((IgniteManager) manager).oneDtEntity = entity;
            }
        }
    }

    @Override
    public final void onError(final String errorMessage) {
        final IgniteSession appObserver = manager;
        if (appObserver == null) {
            return;
        }

        LogFacade.debug("%s : on one dt error", "OneDTAuthenticator");

        // The flag is set before the listener check, so an error is recorded even when no listener
        // is attached.
        appObserver.oneDtError.set(true);

        final IgniteListener manager = appObserver.igniteListener;
        if (manager != null) {
            LogFacade.warn("%s : on one dt error : %s", "IgniteManager", errorMessage);
        }
    }


}
