// Stand-in for the web framework (com.meltatra.jato): an object that is handed the request
// context when the model manager gives it out.
package com.meltatra.jato;

public interface RequestParticipant {

    void setRequestContext(RequestContext requestContext);
}
