/**
 * A Fighter subtype that also holds a delegate Fighter and four byte fields.
 */
public class SubInterpreter extends Fighter {
    Fighter delegate;
    // 特效槽：类型、已过帧数、是否在用、是否镜像
    byte kind, timer, active, flip;

}
