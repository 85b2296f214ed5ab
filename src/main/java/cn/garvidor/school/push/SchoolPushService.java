/*
 * Declares an empty class with no members of any kind.
 */
package cn.garvidor.school.push;

public class SchoolPushService {
}
