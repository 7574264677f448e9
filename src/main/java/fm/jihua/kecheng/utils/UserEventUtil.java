/*
 * Wraps the DAO for the user events table behind one lazily created shared instance. Events of
 * type 0 and events of any other type are read by separate queries. The expired and unexpired
 * views filter those query results in memory using each event's isExpired. The name and guid
 * lookups scan only the non-zero-type list, so they never find type-0 events.
 */
package fm.jihua.kecheng.utils;

import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.UserEventDao;

import java.util.ArrayList;
import java.util.List;

public class UserEventUtil {
    private static UserEventUtil instance;
    private final App app;
    private UserEventDao dao;

    /**
     * The constructor is public, so separate instances can exist beside the shared one. Each
     * instance takes its DAO from the given app's session.
     */
    public UserEventUtil(App app) {
        this.app = app;
        dao = app.getDaoSession().getUserEventDao();
    }

    public static UserEventUtil getInstance() {
        if (instance == null) {
            instance = new UserEventUtil(App.getInstance());
        }
        return instance;
    }

    /**
     * Every stored event is deleted first, so an empty array leaves the table empty.
     */
    public void replaceAll(UserEvent[] userEvents) {
        dao.deleteAll();
        dao.saveInTx(userEvents);
    }

    public void delete(UserEvent event) {
        dao.delete(event);
    }

    public void save(UserEvent event) {
        dao.saveInTx(event);
    }


    /**
     * Returns a new list of every event whose type is not 0, ordered by End_at ascending, so
     * callers can modify it freely.
     */
    public List<UserEvent> getAllEvents() {
        List<UserEvent> userEvents = new ArrayList<UserEvent>();
        userEvents.addAll(dao.queryBuilder().where(UserEventDao.Properties.Type.notEq(0)).orderAsc(UserEventDao.Properties.End_at).build().list());
        return userEvents;
    }

    public void insert(UserEvent userEvent) {
        dao.insert(userEvent);
    }

    /**
     * Removes every row sharing the event's guid and then inserts the event as new, so rows that
     * duplicate a guid collapse into one.
     */
    public void update(UserEvent userEvent) {
        dao.deleteInTx(dao.queryBuilder().where(UserEventDao.Properties.Guid.eq(userEvent.guid)).list());
        dao.insert(userEvent);
    }


    /**
     * Returns only type-0 events, and unlike getAllEvents the query applies no ordering.
     */
    public List<UserEvent> getTypedEvents() {
        List<UserEvent> userEvents = dao.queryBuilder().where(UserEventDao.Properties.Type.eq(0)).list();
        return userEvents;
    }

    /**
     * Keeps the End_at order that getAllEvents provides.
     */
    public List<UserEvent> getUnexpiredEvents() {
        List<UserEvent> userEvents = getAllEvents();
        List<UserEvent> unexpiredEvents = new ArrayList<UserEvent>();
        for (UserEvent userEvent : userEvents) {
            if (!userEvent.isExpired()) unexpiredEvents.add(userEvent);
        }
        return unexpiredEvents;
    }

    public int countUnexpiredEvents() {
        List<UserEvent> unexpiredEvents = getUnexpiredEvents();
        return unexpiredEvents.size();
    }

    /**
     * Runs the query and the filter again on each call, since nothing is cached.
     */
    public int countExpiredEvents() {
        return getExpiredEvents().size();
    }

    public List<UserEvent> getExpiredEvents() {
        List<UserEvent> userEvents = getAllEvents();
        List<UserEvent> expiredEvents = new ArrayList<UserEvent>();
        for (UserEvent userEvent : userEvents) {
            if (userEvent.isExpired()) expiredEvents.add(userEvent);
        }
        return expiredEvents;
    }

    public List<UserEvent> getUnexpiredTypedEvents() {
        List<UserEvent> userEvents = getTypedEvents();
        List<UserEvent> unexpiredTypedEvents = new ArrayList<UserEvent>();
        for (UserEvent userEvent : userEvents) {
            if (!userEvent.isExpired()) {
                unexpiredTypedEvents.add(userEvent);
            }
        }
        return unexpiredTypedEvents;
    }

    public List<UserEvent> getExpiredTypedEvents() {
        List<UserEvent> userEvents = getTypedEvents();
        List<UserEvent> expiredTypedEvents = new ArrayList<UserEvent>();
        for (UserEvent userEvent : userEvents) {
            if (userEvent.isExpired()) {
                expiredTypedEvents.add(userEvent);
            }
        }
        return expiredTypedEvents;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null name matches an event whose name is
     * null.
     */
    public boolean hasEventNamed(String name) {
        for (UserEvent event : getAllEvents()) {
            if (TextUtils.equals(name, event.name)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEventWithGuid(String guid) {
        for (UserEvent event : getAllEvents()) {
            if (TextUtils.equals(guid, event.getGuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match in End_at order, or null when no event matches.
     */
    public UserEvent findEventByName(String name) {
        for (UserEvent event : getAllEvents()) {
            if (TextUtils.equals(name, event.name)) {
                return event;
            }
        }
        return null;
    }
}
