<html><head><title>Log Out</title></head>
<body>
<h2>Log Out</h2>
<p><a href="LogoutAccount.do">Log out</a> | <a href="index.jsp">Home</a></p>
</body></html>
