/*
 * Robolectric test of UserDao's user table through its singleton: users are saved and updated,
 * then read back by getLatestLoginUser and hasUser, and rows are copied in from the XC_DB_NAME
 * database. Each assertion depends on the rows written before it, so the steps must run in this
 * order.
 */
package com.velvonex.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDaoTest {

    /**
     * Builds an unsaved user whose token is "token-" plus its id, so a later check can tell a row
     * written here ("token-u1") from a copied one ("old").
     */
    private static User user(String id, int type) {
        User user = new User();
        user.setUserId(id);
        user.setAccessToken("token-" + id);
        user.setUserType(type);
        return user;
    }

    @Test
    public void latestLoginIsTheLastSavedOrUpdatedUserOfAnyType() {
        Context context = RuntimeEnvironment.getApplication();
        UserDao dao = UserDao.getInstance(context);
        // Nothing is stored yet, so the lookup yields null rather than a user.
        assertNull(dao.getLatestLoginUser(0));

        dao.saveUser(user("u1", 2));
        dao.saveUser(user("u2", 0));
        assertEquals("u2", dao.getLatestLoginUser(0).getUserId());
        assertEquals("u1", dao.getLatestLoginUser(2).getUserId());

        User first = dao.getLatestLoginUser(2);
        first.setPhoneNumber("13812345678");
        dao.updateUser(first);
        // Type 0 matches any type: u1 is type 2, yet after its update the type-0 lookup returns
        // it, so updateUser also makes it the latest login.
        assertEquals("13812345678", dao.getLatestLoginUser(0).getPhoneNumber());

        // A certification update writes the fields but does not make the user the latest login.
        User second = user("u2", 0);
        second.setCertificationStatus(1);
        second.setRealName("Li");
        dao.updateCertificationStatus(second);
        assertEquals("u1", dao.getLatestLoginUser(0).getUserId());
        assertTrue(dao.hasUser("u2"));
        assertFalse(dao.hasUser("u3"));

        // XinChen accounts move over once; a user already here keeps its own row.
        SQLiteDatabase xc = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(UserDao.XC_DB_NAME), null);
        xc.execSQL("CREATE TABLE user (user_id TEXT, access_token TEXT, user_name TEXT, phone_number TEXT,"
                + " login_time INTEGER)");
        xc.execSQL("INSERT INTO user VALUES ('x1', 'xt', 'xiao', NULL, 1), ('u1', 'old', 'old', '1', 2)");
        xc.close();
        // Runs twice to check that repeating the copy changes nothing: x1 arrives, while u1 stays
        // latest and keeps its own token instead of the copied "old".
        dao.copyXcUserTableToMiddleUserTable();
        dao.copyXcUserTableToMiddleUserTable();
        assertTrue(dao.hasUser("x1"));
        assertEquals("u1", dao.getLatestLoginUser(0).getUserId());
        assertEquals("token-u1", dao.getLatestLoginUser(0).getAccessToken());
    }
}
