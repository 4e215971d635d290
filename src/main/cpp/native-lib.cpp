// native-lib: the arm's motion library behind com.welvora.rsapi.JniRSApi. It simulates the
// six-axis arm: it keeps the joint angles, moves them in real time along a speed profile, solves
// the kinematics and, on every call, writes the pose into the calling object's public fields.
#include <jni.h>

#include <chrono>
#include <cmath>
#include <mutex>

namespace {

const double PI = 3.14159265358979323846;
const double DEG = PI / 180.0;

const int ERR_APPROACH = 6205;  // the view point equals the target
const int ERR_FOLD = 6206;      // the wrist centre is out of the arm's reach
const int ERR_SCALE = 6207;     // speed not positive or a ramp time negative
const int ERR_AXIS0 = 6208;     // + k: joint k outside its limit
const int ERR_POS_X = 6214;     // + 0, 1, 2: the target's x, y, z outside the work envelope
const int ERR_AXIS_NO = 6217;   // no such joint

struct Vec {
    double x, y, z;
};

Vec operator+(Vec a, Vec b) { return {a.x + b.x, a.y + b.y, a.z + b.z}; }
Vec operator-(Vec a, Vec b) { return {a.x - b.x, a.y - b.y, a.z - b.z}; }
Vec operator*(Vec a, double k) { return {a.x * k, a.y * k, a.z * k}; }
double dot(Vec a, Vec b) { return a.x * b.x + a.y * b.y + a.z * b.z; }
Vec cross(Vec a, Vec b) { return {a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x}; }
double norm(Vec a) { return std::sqrt(dot(a, a)); }

// v turned by `angle` radians about the unit axis k, by the right-hand rule.
Vec rotate(Vec v, Vec k, double angle) {
    return v * std::cos(angle) + cross(k, v) * std::sin(angle) + k * (dot(k, v) * (1 - std::cos(angle)));
}

// The arm in the 3D view's frame (y up), as STLRenderer's seven-part table draws it: joint k
// turns about AXIS[k] through PIVOT[k], the pivots being the joints' places at the home pose.
const Vec PIVOT[6] = {{0, 145, 0}, {150, 475, 0}, {150, 825, 0}, {300, 925, 0}, {500, 925, 0}, {585, 925, 0}};
const Vec AXIS[6] = {{0, 1, 0}, {0, 0, 1}, {0, 0, 1}, {1, 0, 0}, {0, 0, 1}, {1, 0, 0}};
const Vec TOOL_HOME = {585, 925, 0};  // the flange centre; the tool points along +x at home
const Vec APPROACH_HOME = {1, 0, 0};
const double WRIST_TO_TOOL = 85;      // the wrist centre (500, 925, 0) to the flange centre
const double UPPER_ARM = 350;         // shoulder to elbow, straight up at home
const Vec FOREARM = {350, 100, 0};    // elbow to wrist centre at home

// The robot frame of the step targets is x forward, y left, z up.
Vec toRobot(Vec v) { return {v.x, -v.z, v.y}; }
Vec fromRobot(double x, double y, double z) { return {x, z, -y}; }

struct Params {
    double minAngle[6], maxAngle[6];  // degrees
    double minPos[3], maxPos[3];      // the work envelope in the robot frame, mm
    double homeSpeed;                 // degrees per second
    double rampMs;                    // acceleration and deceleration of joint moves
    double turnRadius;                // mm of path a radian of tool turn counts as
};

const Params PARAMS = {
    {-170, -90, -150, -180, -135, -360}, {170, 90, 150, 180, 135, 360},
    {-1000, -1000, -300}, {1000, 1000, 1400},
    90, 200, 100,
};

// A speed profile over a path of `length`: ramps of ta and td seconds, each rounded over `jerk`
// of its time at both ends (S-curve), and a constant speed v in between for tc seconds.
struct Profile {
    double length, v, ta, td, tc, jerk;

    double total() const { return ta + tc + td; }

    // The share of a ramp's full-speed run covered at u (0 to 1) of its time: 1/2 at its end.
    static double rampShare(double u, double a) {
        if (u <= 0) return 0;
        if (u >= 1) return 0.5;
        if (u > 1 - a) return u - 0.5 + rampShare(1 - u, a);
        double peak = 1 / (1 - a);
        if (u < a) return peak * u * u * u / (6 * a);
        return peak * (a * a / 6 + a / 2 * (u - a) + (u - a) * (u - a) / 2);
    }

    double at(double t) const {
        if (t >= total()) return length;
        if (t < ta) return v * ta * rampShare(t / ta, jerk);
        if (t < ta + tc) return v * ta / 2 + v * (t - ta);
        return length - v * td * rampShare((total() - t) / td, jerk);
    }
};

Profile makeProfile(double length, double speed, double accMs, double decMs, double sCurve) {
    Profile p = {length, speed, accMs / 1000, decMs / 1000, 0, std::fmin(std::fmax(sCurve, 0), 100) / 200};
    double ramps = (p.ta + p.td) / 2;
    if (length >= speed * ramps) {
        p.tc = (length - speed * ramps) / speed;
    } else {
        p.v = length / ramps;  // too short to reach the speed: the ramps keep their times
    }
    return p;
}

typedef std::chrono::steady_clock Clock;

struct Motion {
    bool active = false;
    bool cartesian = false;
    Clock::time_point start;
    Profile profile = {};
    Vec p0, p1, d0, turnAxis;  // straight line p0 to p1; the approach turns from d0 about turnAxis
    double turn = 0;
    double q0[6], q1[6];       // joint move
};

struct Arm {
    double q[6] = {0, 0, 0, 0, 0, 0};
    double viewDistance = 100;  // how far along the approach axis Arm_ViewPos lies
    Motion motion;
};

Arm arm;
std::mutex armLock;

void forward(const double q[6], Vec &tool, Vec &approach) {
    tool = TOOL_HOME;
    approach = APPROACH_HOME;
    for (int j = 5; j >= 0; j--) {
        tool = PIVOT[j] + rotate(tool - PIVOT[j], AXIS[j], q[j] * DEG);
        approach = rotate(approach, AXIS[j], q[j] * DEG);
    }
}

// The angle equal to `a` (degrees, modulo 360) nearest to `near`, preferring one within limits.
double nearestTurn(double a, double near, int k) {
    auto inside = [k](double c) { return c >= PARAMS.minAngle[k] && c <= PARAMS.maxAngle[k]; };
    double best = a + 360 * std::round((near - a) / 360);
    if (!inside(best)) {
        for (double c : {best - 360, best + 360}) {
            if (inside(c)) return c;
        }
    }
    return best;
}

// Joint angles that put the tool at `tool` pointing along the unit `approach`; of the eight
// solutions the one within limits nearest to `near`. The flange roll stays at near[5]. Returns 0,
// ERR_FOLD or ERR_AXIS0 + k for the nearest solution's first joint out of its limit.
int inverse(Vec tool, Vec approach, const double near[6], double q[6]) {
    Vec w = tool - approach * WRIST_TO_TOOL;
    double forearm = norm(FOREARM), forearmAngle = std::atan2(FOREARM.y, FOREARM.x);
    double bestDistance = INFINITY, failDistance = INFINITY;
    int failCode = ERR_FOLD;
    for (int back = 0; back < 2; back++) {
        // The arm turns in the plane of the base angle; r and h are the wrist centre in it.
        double q0 = std::atan2(-w.z, w.x) + back * PI;
        double r = (back ? -1 : 1) * std::hypot(w.x, w.z) - PIVOT[1].x;
        double h = w.y - PIVOT[1].y;
        double c = (r * r + h * h - UPPER_ARM * UPPER_ARM - forearm * forearm) / (2 * UPPER_ARM * forearm);
        if (std::fabs(c) > 1) continue;
        for (int elbow = 0; elbow < 2; elbow++) {
            double bend = (elbow ? -1 : 1) * std::acos(c);  // the forearm against the upper arm
            double q2 = bend + PI / 2 - forearmAngle;
            double q1 = std::atan2(h, r) - std::atan2(UPPER_ARM + forearm * std::sin(forearmAngle + q2),
                                                      forearm * std::cos(forearmAngle + q2));
            Vec d = rotate(rotate(rotate(approach, AXIS[0], -q0), AXIS[1], -q1), AXIS[2], -q2);
            double q4 = std::acos(std::fmin(std::fmax(d.x, -1.0), 1.0));
            bool singular = std::sin(q4) < 1e-9;
            for (int flip = 0; flip < 2; flip++) {
                double c6[6] = {q0 / DEG, q1 / DEG, q2 / DEG,
                                singular ? near[3] : (std::atan2(d.z, d.y) + flip * PI) / DEG,
                                (flip ? -q4 : q4) / DEG, near[5]};
                double distance = 0;
                int code = 0;
                for (int k = 0; k < 6; k++) {
                    c6[k] = nearestTurn(c6[k], near[k], k);
                    distance += (c6[k] - near[k]) * (c6[k] - near[k]);
                    if (!code && (c6[k] < PARAMS.minAngle[k] || c6[k] > PARAMS.maxAngle[k])) code = ERR_AXIS0 + k;
                }
                if (code) {
                    if (distance < failDistance) {
                        failDistance = distance;
                        failCode = code;
                    }
                } else if (distance < bestDistance) {
                    bestDistance = distance;
                    for (int k = 0; k < 6; k++) q[k] = c6[k];
                }
            }
        }
    }
    return bestDistance < INFINITY ? 0 : failCode;
}

// Brings the pose up to now. Returns 0, or the code of a pose on the path that the arm cannot
// take; the motion then ends where the arm is.
int advance() {
    Motion &m = arm.motion;
    if (!m.active) return 0;
    double t = std::chrono::duration<double>(Clock::now() - m.start).count();
    double k = m.profile.length > 0 ? m.profile.at(t) / m.profile.length : 1;
    if (m.cartesian) {
        double q[6];
        int code = inverse(m.p0 + (m.p1 - m.p0) * k, rotate(m.d0, m.turnAxis, m.turn * k), arm.q, q);
        if (code) {
            m.active = false;
            return code;
        }
        for (int j = 0; j < 6; j++) arm.q[j] = q[j];
    } else {
        for (int j = 0; j < 6; j++) arm.q[j] = m.q0[j] + (m.q1[j] - m.q0[j]) * k;
    }
    if (t >= m.profile.total()) m.active = false;
    return 0;
}

void startJointMove(const double target[6], double speed) {
    Motion &m = arm.motion;
    double length = 0;
    for (int j = 0; j < 6; j++) {
        m.q0[j] = arm.q[j];
        m.q1[j] = target[j];
        length = std::fmax(length, std::fabs(target[j] - arm.q[j]));
    }
    m.profile = makeProfile(length, speed, PARAMS.rampMs, PARAMS.rampMs, 0);
    m.cartesian = false;
    m.start = Clock::now();
    m.active = true;
}

void setDouble(JNIEnv *env, jobject obj, jclass cls, const char *name, double value) {
    env->SetDoubleField(obj, env->GetFieldID(cls, name, "D"), value);
}

void report(JNIEnv *env, jobject obj) {
    static const char *ANGLE[6] = {"Arm_CurAngle_0", "Arm_CurAngle_1", "Arm_CurAngle_2",
                                   "Arm_CurAngle_3", "Arm_CurAngle_4", "Arm_CurAngle_5"};
    jclass cls = env->GetObjectClass(obj);
    for (int j = 0; j < 6; j++) setDouble(env, obj, cls, ANGLE[j], arm.q[j]);
    Vec tool, approach;
    forward(arm.q, tool, approach);
    Vec pos = toRobot(tool), view = toRobot(tool + approach * arm.viewDistance);
    setDouble(env, obj, cls, "Arm_CurPos_X", pos.x);
    setDouble(env, obj, cls, "Arm_CurPos_Y", pos.y);
    setDouble(env, obj, cls, "Arm_CurPos_Z", pos.z);
    setDouble(env, obj, cls, "Arm_ViewPos_X", view.x);
    setDouble(env, obj, cls, "Arm_ViewPos_Y", view.y);
    setDouble(env, obj, cls, "Arm_ViewPos_Z", view.z);
    env->SetBooleanField(obj, env->GetFieldID(cls, "Arm_Inpos", "Z"), !arm.motion.active);
}

jint poll(JNIEnv *env, jobject obj) {
    std::lock_guard<std::mutex> guard(armLock);
    int code = advance();
    report(env, obj);
    return code;
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_welvora_rsapi_JniRSApi_ArmInitPara(JNIEnv *env, jobject obj) {
    std::lock_guard<std::mutex> guard(armLock);
    arm = Arm();
    report(env, obj);
}

JNIEXPORT jint JNICALL Java_com_welvora_rsapi_JniRSApi_ArmSetAxisMotion(JNIEnv *env, jobject obj, jchar axis,
                                                                        jdouble speed, jdouble angle) {
    std::lock_guard<std::mutex> guard(armLock);
    advance();
    int code = axis > 5 ? ERR_AXIS_NO
             : speed <= 0 ? ERR_SCALE
             : angle < PARAMS.minAngle[axis] || angle > PARAMS.maxAngle[axis] ? ERR_AXIS0 + axis : 0;
    if (!code) {
        double target[6];
        for (int j = 0; j < 6; j++) target[j] = arm.q[j];
        target[axis] = angle;
        startJointMove(target, speed);
    }
    report(env, obj);
    return code;
}

JNIEXPORT jint JNICALL Java_com_welvora_rsapi_JniRSApi_ArmGetAxisMotionNPos(JNIEnv *env, jobject obj) {
    return poll(env, obj);
}

JNIEXPORT void JNICALL Java_com_welvora_rsapi_JniRSApi_ArmSetStopMotion(JNIEnv *env, jobject obj) {
    std::lock_guard<std::mutex> guard(armLock);
    advance();
    arm.motion.active = false;
    report(env, obj);
}

JNIEXPORT jint JNICALL Java_com_welvora_rsapi_JniRSApi_ArmSetStepMotion(
        JNIEnv *env, jobject obj, jdouble x, jdouble y, jdouble z, jdouble viewX, jdouble viewY, jdouble viewZ,
        jint accTime, jint decTime, jdouble speed, jbyte sCurve) {
    std::lock_guard<std::mutex> guard(armLock);
    advance();
    double target[3] = {x, y, z};
    Vec p1 = fromRobot(x, y, z), toView = fromRobot(viewX, viewY, viewZ) - p1;
    double viewDistance = norm(toView);
    int code = viewDistance < 1e-6 ? ERR_APPROACH : speed <= 0 || accTime < 0 || decTime < 0 ? ERR_SCALE : 0;
    for (int i = 0; i < 3 && !code; i++) {
        if (target[i] < PARAMS.minPos[i] || target[i] > PARAMS.maxPos[i]) code = ERR_POS_X + i;
    }
    Vec d1 = toView * (1 / viewDistance);
    double q[6];
    if (!code) code = inverse(p1, d1, arm.q, q);
    if (!code) {
        Motion &m = arm.motion;
        forward(arm.q, m.p0, m.d0);
        m.p1 = p1;
        // The shortest turn from the current approach to the new one; half a turn about any
        // axis square to it when the two are opposite.
        Vec axis = cross(m.d0, d1);
        m.turn = std::atan2(norm(axis), dot(m.d0, d1));
        if (norm(axis) < 1e-9) axis = cross(m.d0, std::fabs(m.d0.y) < 0.9 ? Vec{0, 1, 0} : Vec{1, 0, 0});
        m.turnAxis = axis * (1 / norm(axis));
        double length = std::fmax(norm(p1 - m.p0), m.turn * PARAMS.turnRadius);
        m.profile = makeProfile(length, speed, accTime, decTime, sCurve);
        m.cartesian = true;
        m.start = Clock::now();
        m.active = true;
        arm.viewDistance = viewDistance;
    }
    report(env, obj);
    return code;
}

JNIEXPORT jint JNICALL Java_com_welvora_rsapi_JniRSApi_ArmGetStepMotionNPos(JNIEnv *env, jobject obj) {
    return poll(env, obj);
}

JNIEXPORT jint JNICALL Java_com_welvora_rsapi_JniRSApi_ArmSetHome(JNIEnv *env, jobject obj) {
    std::lock_guard<std::mutex> guard(armLock);
    advance();
    const double home[6] = {0, 0, 0, 0, 0, 0};
    startJointMove(home, PARAMS.homeSpeed);
    report(env, obj);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welvora_rsapi_JniRSApi_ArmGetHomeNPos(JNIEnv *env, jobject obj) {
    return poll(env, obj);
}

}  // extern "C"
