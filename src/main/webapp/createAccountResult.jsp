<html><head><title>Account Created</title></head>
<body>
<h2>Your account has been created.</h2>
<p><a href="LoginAccount.view">Log in</a> | <a href="index.jsp">Home</a></p>
</body></html>
