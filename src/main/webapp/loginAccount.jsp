<html><head><title>Log In</title></head>
<body>
<h2>Log In</h2>
<form method="post" action="LoginAccount.do">
Login name: <input name="loginname"><br>
Password: <input type="password" name="password"><br>
<input type="submit" value="Log in">
</form>
<p><a href="index.jsp">Home</a></p>
</body></html>
