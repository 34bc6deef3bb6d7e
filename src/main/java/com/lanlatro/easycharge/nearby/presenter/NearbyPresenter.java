/*
 * Listens on the RxBus between start and stop for search messages tagged 100004 and turns them
 * into view states. A common message with that tag shows loading. A special message carries a
 * SearchResultEntity whose state chooses between empty and results. Results are stored, each is
 * given a distance in meters from StationMapPresenter's static current location, and the list is
 * passed to the view; hasResults and getResult read the same stored list.
 */
package com.lanlatro.easycharge.nearby.presenter;

import android.app.Activity;
import android.os.Message;

import com.baidu.mapapi.map.MyLocationData;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.view2.NearbyView;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;

public class NearbyPresenter extends BasePresenter<NearbyView> {
    private List<SearchResultEntity> searchResults = new ArrayList<>();

    public NearbyPresenter(Activity activity, NearbyView view) {
        super(activity, view);
    }

    @Override
    public void start() {
        // start and stop must be paired, or the listener stays registered with the bus.
        RxBus.getDefault().register(resultListener);
    }

    @Override
    public void stop() {
        RxBus.getDefault().unregister(resultListener);
    }

    private final MessageHandler resultListener = new MessageHandler() {
        @Override
        public void onSpecialMessage(Message message) {
            // 100004: 搜索结果消息
            if (message.arg1 == 100004) {
                SearchResultEntity data = (SearchResultEntity) message.obj;

                // States 0 and 2 both show empty; any other state value does nothing and leaves
                // the view unchanged.
                switch (data.state) {
                    case 0:
                    case 2:
                        // Empty
                        view.showEmpty();
                        break;

                    case 1:
                        // Results
                        List<SearchResultEntity> stateInfos = data.data;
                        // A null or empty list shows empty and returns before searchResults is
                        // replaced, so earlier results remain readable through getResult.
                        if (stateInfos == null || stateInfos.size() == 0) {
                            view.showEmpty();
                            return;
                        }

                        // The list from the message is stored as is, and fillDistances writes
                        // distance into these same entities.
                        searchResults = stateInfos;
                        fillDistances();
                        view.showSearchResults(searchResults);
                        break;
                }
            }
        }

        @Override
        public void handleCommonMessage(Message message) {
            switch (message.arg1) {
                case 100004:
                    // 加载中
                    view.showLoading();
                    break;
            }
        }
    };

    /**
     * Reads StationMapPresenter.currentLocation for every entity, so a location must be set before
     * results arrive.
     */
    protected void fillDistances() {
        if (!hasResults()) return;

        for (SearchResultEntity entity : searchResults) {
            MyLocationData temp = StationMapPresenter.currentLocation;
            double from_lng_to = entity.longitude;
            double from_lat_to = entity.latitude;
            double from_lng_fr = temp.longitude;
            double from_lat_fr = temp.latitude;
            // The arguments are the target's longitude and latitude, then the origin's longitude
            // and latitude.
            double distance = GeoUtils.distanceMeters(from_lng_to, from_lat_to, from_lng_fr, from_lat_fr);
            entity.distance = distance;
        }
    }

    public List<SearchResultEntity> getSearchResults() {
        return searchResults;
    }

    public boolean hasResults() {
        return searchResults != null && searchResults.size() != 0;
    }

    public SearchResultEntity getResult(int position) {
        // An empty list or a position at or past the end gives null instead of throwing.
        return hasResults() && position < searchResults.size() ? searchResults.get(position) : null;
    }
}
