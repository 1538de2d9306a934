package com.mimenix

import com.mimenix.activity.ModifyInfoActivity
import com.mimenix.activity.ModifyPasswordActivity
import com.mimenix.net.ApiCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AccountTest : AppTest() {
    @Test
    fun modifyInfoLoadsChecksAndSaves() {
        val athlete = newAthlete()
        val activity = Robolectric.buildActivity(ModifyInfoActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { text(root, R.id.etFullName) == athlete.UserName }
        assertEquals("三级运动员", text(root, R.id.tvSportGrade))
        assertEquals("11人制足球", text(root, R.id.tvTrainId))
        assertEquals("国家足球队", text(root, R.id.tvDepartmentId))
        assertEquals("2015年", text(root, R.id.tvStart4Training))

        type(root, R.id.etFullName, "")
        click(root, R.id.btnCommit)
        assertEquals(app.getString(R.string.info_full_name_hint), toast())
        type(root, R.id.etFullName, "改名")
        click(root, R.id.btnCommit)
        waitUntil { activity.isFinishing }
        assertEquals(app.getString(R.string.save_success), toast())
        val info = ApiCall.initApi().getUserInfo(tokenCache.getToken()).execute().body()!!.Data
        assertEquals(listOf("改名", 1, "3", "2", 2015), listOf(info.FullName, info.SportGrade, info.TrainId, info.DepartmentId, info.Start4Training))
    }

    @Test
    fun modifyPasswordRefusesThenChanges() {
        val athlete = newAthlete()
        val activity = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get()
        val root = activity.window.decorView
        click(root, R.id.btnCommit)
        assertEquals(app.getString(R.string.password_old_hint), toast())
        type(root, R.id.etCurrentPassword, "wrong")
        type(root, R.id.etPassword, "654321")
        type(root, R.id.etConfirmPassword, "654320")
        click(root, R.id.btnCommit)
        assertEquals(app.getString(R.string.password_inconsistent), toast())
        type(root, R.id.etConfirmPassword, "654321")
        click(root, R.id.btnCommit)
        waitUntil { toast() == "当前密码错误" }

        type(root, R.id.etCurrentPassword, "123456")
        click(root, R.id.btnCommit)
        waitUntil { activity.isFinishing }
        assertEquals(app.getString(R.string.save_success), toast())
        assertEquals(athlete.UserName, signIn(athlete.UserName, "654321").UserName)
        assertTrue(ApiCall.initApi().login(mutableMapOf("UserName" to athlete.UserName, "Password" to "123456")).execute().body()!!.isFailure())
    }
}
