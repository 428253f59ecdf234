/*
 * Stand-in for the game's native libraries ("game" and "iconv"), the C++ side that is not
 * part of this project. Each nested class is a Robolectric shadow (registered in
 * robolectric.properties) of a class that declares natives: it keeps what the game is told
 * and answers what it is asked.
 */
package standin;

import com.dravalix.PlatformInterface;
import com.dravalix.fanxian.FanXian;
import com.dravalix.fanxian.Java2C;
import com.dravalix.fanxian.Java2C2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameLibrary {
	// What the game is told.
	public static volatile int platform, percent, failTag, usedMemory, freeMemory, repair;
	public static volatile boolean crashReportStarted, soundPaused;
	public static volatile int batteryLevel, batteryCharging;
	public static volatile String[] login;
	public static volatile int loginCancel, logouts;
	public static final List<String> payResults = new CopyOnWriteArrayList<String>();

	// What the game answers: the role in play.
	public static String roleId, roleName, gsId, zoneName, unionName;
	public static int level, goldBalance;

	public static void reset() {
		platform = percent = failTag = usedMemory = freeMemory = repair = -1;
		crashReportStarted = soundPaused = false;
		batteryLevel = batteryCharging = -1;
		login = null;
		loginCancel = -1;
		logouts = 0;
		payResults.clear();
		roleId = "10001";
		roleName = "剑客";
		gsId = "3";
		zoneName = "三区";
		unionName = "";
		level = 30;
		goldBalance = 500;
	}

	static {
		reset();
	}

	@Implements(FanXian.class)
	public static class FanXianNatives extends ShadowActivity {
		@Implementation
		protected static void setPlatform(int value) {
			platform = value;
		}

		@Implementation
		protected static void setPercent(int value) {
			percent = value;
		}

		@Implementation
		protected static void setFailTag(int value) {
			failTag = value;
		}

		@Implementation
		protected static void setUsedMemory(int value) {
			usedMemory = value;
		}

		@Implementation
		protected static void setFreeMemory(int value) {
			freeMemory = value;
		}
	}

	@Implements(Java2C.class)
	public static class Java2CNatives {
		@Implementation
		protected static void InitCrashReport() {
			crashReportStarted = true;
		}

		@Implementation
		protected static void setRepair(int value) {
			repair = value;
		}

		@Implementation
		protected static String lowRam() {
			return "手机可用内存不足，游戏可能运行不流畅";
		}

		@Implementation
		protected static String lowGreem() {
			return "屏幕分辨率过低，游戏可能显示不全";
		}
	}

	@Implements(Java2C2.class)
	public static class Java2C2Natives {
		@Implementation
		protected static void updateBattery(int level, int isCharging) {
			batteryLevel = level;
			batteryCharging = isCharging;
		}

		@Implementation
		protected static void pauseAllGameSound() {
			soundPaused = true;
		}

		@Implementation
		protected static void resumeAllGameSound() {
			soundPaused = false;
		}
	}

	@Implements(PlatformInterface.class)
	public static class PlatformNatives {
		@Implementation
		protected static String GetRoleID() {
			return roleId;
		}

		@Implementation
		protected static String GetRoleName() {
			return roleName;
		}

		@Implementation
		protected static int GetLevel() {
			return level;
		}

		@Implementation
		protected static String getGsId() {
			return gsId;
		}

		@Implementation
		protected static String GetZoneName() {
			return zoneName;
		}

		@Implementation
		protected static int GetGameGoldBalance() {
			return goldBalance;
		}

		@Implementation
		protected static String GetGameUnionName() {
			return unionName;
		}

		@Implementation
		protected static void LoginSuccessNormal(String sessionId, String uid, String userName, String nickName,
				String extension) {
			login = new String[] { sessionId, uid, userName, nickName, extension };
		}

		@Implementation
		protected static void LoginCancelNormal(int code) {
			loginCancel = code;
		}

		@Implementation
		protected static void PlatformToGameLogoutNormal() {
			logouts++;
		}

		@Implementation
		protected static void doPayCallback(String orderList) {
			payResults.add(orderList);
		}
	}
}
