<html><head><title>Login Needed</title></head>
<body>
<h2>Please log in first.</h2>
<p><a href="LoginAccount.view">Log in</a> | <a href="index.jsp">Home</a></p>
</body></html>
