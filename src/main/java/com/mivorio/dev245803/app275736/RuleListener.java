package com.mivorio.dev245803.app275736;

import java.util.List;

public interface RuleListener {
     /**
      * Receives the parsed rule and extension lists. Their element types are not declared.
      */
     void onRulesParsed(List rules, List extensions);
}
