package com.jalravik.box.db;

import static org.junit.Assert.assertEquals;

import com.jalravik.box.BoxTestBase;
import com.jalravik.box.dao.LoginUserBoxDao;

import org.junit.Test;

import java.util.Arrays;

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
    public void historyKeepsEachTermOnceFindsSimilarTermsAndDeletesById() {
        SerchRecordsDao dao = SerchRecordsDao.getInstance(app());
        dao.addRecords("星海");
        dao.addRecords("三国");
        dao.addRecords("星海");
        dao.addRecords("星星");
        assertEquals(Arrays.asList("星海", "三国", "星星"), dao.getRecordsList());
        assertEquals(Arrays.asList("星星", "星海"), dao.querySimlarRecord("星"));

        assertEquals(1, dao.delete(2));
        assertEquals(0, dao.delete(2));
        assertEquals(Arrays.asList("星海", "星星"), dao.getRecordsList());
    }

    @Test
    public void nextLoginReplacesTheStoredUserWhichUpdatesGoByToken() {
        SerchRecordsDao dao = SerchRecordsDao.getInstance(app());
        dao.addLoginUser(user("13800000001", "tokenA"));
        dao.addLoginUser(user("13800000002", "tokenB"));
        assertEquals("13800000002", dao.getUserList().getPhone());

        dao.update(1, "1", "tokenA");
        assertEquals("0", dao.getUserList().getIs_real());
        dao.update(1, "1", "tokenB");
        dao.update(2, "30001", "tokenB");
        assertEquals("1", dao.getUserList().getIs_real());
        assertEquals("30001", dao.getUserList().getBind_mem_id());
    }
}
