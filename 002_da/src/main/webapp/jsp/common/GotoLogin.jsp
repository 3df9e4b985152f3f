<%-- Sends the browser to the login page. LoginFilter comes here without a query (the login page then
     asks to log in); a query such as FLAG_SESSION_TIMEOUT=true is passed on. --%><%
    String query = request.getQueryString();
    response.sendRedirect(request.getContextPath() + "/DA/Login?"
        + (query == null ? "FLAG_REDIRECT_LOGIN=true" : query));
%>
