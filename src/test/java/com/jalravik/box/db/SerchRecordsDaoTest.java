/*
 * Checks that SerchRecordsDao.getUser returns the most recently added login, and that update
 * applies only to the stored row whose token matches the one passed.
 */
package com.jalravik.box.db;

import static org.junit.Assert.assertEquals;

import com.jalravik.box.BoxTestBase;
import com.jalravik.box.dao.LoginUserBoxDao;

import org.junit.Test;

public class SerchRecordsDaoTest extends BoxTestBase {

    private static LoginUserBoxDao user(String phone, String token) {
        LoginUserBoxDao user = new LoginUserBoxDao();
        user.setPhone(phone);
        user.setAccess_token(token);
        user.setIs_real("0");
        user.setBind_mem_id("0");
        return user;
    }

    @Test
    public void nextLoginReplacesTheStoredUserWhichUpdatesGoByToken() {
        SerchRecordsDao dao = SerchRecordsDao.getInstance(app());
        dao.addLoginUser(user("13800000001", "tokenA"));
        dao.addLoginUser(user("13800000002", "tokenB"));
        assertEquals("13800000002", dao.getUser().getPhone());

        // tokenA belongs to the replaced login, so this update changes nothing and is_real stays
        // "0".
        dao.update(1, "1", "tokenA");
        assertEquals("0", dao.getUser().getIs_real());
        dao.update(1, "1", "tokenB");
        // As the asserts below show, the first argument picks the field: 1 sets is_real and 2 sets
        // bind_mem_id.
        dao.update(2, "30001", "tokenB");
        assertEquals("1", dao.getUser().getIs_real());
        assertEquals("30001", dao.getUser().getBind_mem_id());
    }
}
