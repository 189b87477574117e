/*
 * Saripaar rule for the OptionalEmail annotation: an empty string passes, and any other value must
 * pass the email validator.
 */
package com.welrorix.RD.Tools;

import com.mobsandgeeks.saripaar.AnnotationRule;

import commons.validator.routines.EmailValidator;

public class OptionalEmailRule extends AnnotationRule<OptionalEmail, String> {
    protected OptionalEmailRule(OptionalEmail optionalEmail) {
        super(optionalEmail);
    }

    @Override
    public boolean isValid(String s) {
        String value = s;
        // An empty field counts as valid, which makes the email optional. A null value would throw
        // here instead of passing.
        if(value.equals("")){
            return true;
        }
        return EmailValidator.getInstance(mRuleAnnotation.allowLocal()).isValid(value);
    }
}
