public class SubInterpreter extends Fighter {
    Fighter delegate;

}
