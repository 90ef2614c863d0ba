// Stand-in for GenSee live SDK: com.gensee.routine.UserInfo (the user who joined a room; type only).
package com.gensee.routine;

public class UserInfo {
}
