/*
 * Gathers Rx subscriptions in one CompositeSubscription so that clear() can cancel them together.
 * After clear() drops the container, the next add or subscribe2 builds a new one, so the manager
 * can be reused. subscribe2 applies the shared scheduler transformer before subscribing.
 */
package app.subscriptions;

import app.model2.SchedulerTransformer;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionManager {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription s) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        // A null subscription is ignored. If the container is already unsubscribed, s is neither
        // tracked nor unsubscribed here.
        if (s != null && !subscriptions.isUnsubscribed()) {
            subscriptions.add(s);
        }
    }

    public void clear() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void subscribe2(Observable o, Subscriber s) {
        // Does nothing if the observable or subscriber is null, or if the subscriber has already
        // unsubscribed.
        if (o != null && s != null && !s.isUnsubscribed()) {
            // recreate the container after clear(), as add() does
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            // The returned subscription is tracked so that clear() cancels it.
            Subscription subs = o.compose(SchedulerTransformer.applySchedulers()).subscribe(s);
            subscriptions.add(subs);
        }
    }
}
